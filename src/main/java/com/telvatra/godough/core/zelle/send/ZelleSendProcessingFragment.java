/*
 * Shows the pending-payment screen and submits the payment as soon as its view is built. It reads
 * the recipient name and either a ZelleSend or a ZelleRequestSend from the hosting
 * ZelleSendFragmentActivity. It runs ZelleSendTask when a ZelleSend exists, and
 * ZelleRequestSendTask otherwise. On success it hands the response to the activity's onSent, and
 * on failure it shows an error dialog whose button pops back to review.
 */
package com.telvatra.godough.core.zelle.send;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.tasks.GoDoughSubmitTaskCallback;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.util.FormatUtil;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.model.ZelleRequestSend;
import com.telvatra.godough.core.zelle.model.ZelleSend;
import com.telvatra.godough.core.zelle.model.ZelleSendResponse;
import com.telvatra.godough.core.zelle.util.DotProgressBar;
import com.telvatra.godough.core.zelle.util.TextDrawable;
import com.telvatra.godough.error.GoDoughException;

import java.util.ArrayList;

/**
 * Shows the pending transaction message while it is being processed in the background.
 */
public class ZelleSendProcessingFragment extends GoDoughFloatingActionButtonFragment {

    ZelleSend zelleSend;
    ZelleRequestSend zelleRequestSend;

    public static final String TAG = ZelleSendProcessingFragment.class.getSimpleName();
    String zelleRecipientName;
    private ZelleRequestSendTask requestSendTask;
    private ZelleSendTask submitTask;

    /**
     * This screen has no continue button and no validation messages.
     */
    @Override
    public ActionButton getContinueActionButton() {
        return null;
    }

    @Override
    protected ArrayList<String> getValidationString() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ZelleSendFragmentActivity activity = ((ZelleSendFragmentActivity) getActivity());
        activity.setTitle(R.string.zelle_processing_payment);
        // Turns off back navigation while the payment is in flight. popSendStack turns it on
        // again.
        activity.setActionBarNavigationOn(false);

        View view = inflater.inflate(R.layout.zelle_sending, container, false);

        zelleRecipientName = ((ZelleSendFragmentActivity) getActivity()).getSendToName();
        zelleSend = ((ZelleSendFragmentActivity) getActivity()).getZelleSend();
        zelleRequestSend = ((ZelleSendFragmentActivity) getActivity()).getZelleRequestSend();

        // The amount comes from zelleSend when it is set, and from zelleRequestSend otherwise,
        // which must then be non-null.
        String sendAmount = FormatUtil.formatToDollar(zelleSend != null ?
                zelleSend.getPaymentAmount() :
                zelleRequestSend.getPaymentAmount());

        TextView lbl = ((TextView) view.findViewById(R.id.send_lbl));
        lbl.setText(getString(R.string.zelle_sending_amount, sendAmount));

        ImageView recipientImage = (ImageView) view.findViewById(R.id.recipient_image);
        // Draws an initials avatar only for a non-empty name, and leaves the image unset
        // otherwise.
        if (!zelleRecipientName.isEmpty()) {
            TextDrawable imageDrawable = TextDrawable.builder()
                    .beginConfig()
                    .width(100)
                    .height(100)
                    .bold()
                    .endConfig()
                    .buildRound(TextDrawable.buildInitials(zelleRecipientName), ContextCompat.getColor(getContext(), R.color.userProfileCircle));
            recipientImage.setImageDrawable(imageDrawable);
        }
        lbl = (TextView) view.findViewById(R.id.to_lbl);
        lbl.setText(getString(R.string.zelle_send_to, zelleRecipientName));


        ((DotProgressBar) view.findViewById(R.id.progress)).showNow();
        hideKeyBoard();
        // Submits only when neither task field is set, so rebuilding the view while a task is
        // pending does not send the payment a second time.
        if (submitTask == null && requestSendTask == null) {
            submitData();
        }
        return view;
    }

    /**
     * Checks for a null activity because the fragment may already be detached when the callback
     * fires. The dialog button pops back stack to the review screen.
     */
    public void showErrorPopStack(String message) {

        final ZelleSendFragmentActivity act = ((ZelleSendFragmentActivity) getActivity());
        if (act != null) {

            DialogUtil.DialogParams params = new DialogUtil.DialogParams(getString(R.string.dg_error_title), message);
            params.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
                @Override
                public void onDialogButtonClicked(DialogUtil.ButtonInfo buttonInfo) {
                    act.popSendStack();
                }
            });

            act.showDialog(params);
        }
    }

    public void submitData() {
        // Retry runs submitData again, which makes a new task with the same model.
        ZelleSendTaskCallback callback = new ZelleSendTaskCallback(this, new AbstractActivity.SerializableRunnable() {
            @Override
            public void run() {
                submitData();
            }
        });

        if (zelleSend != null) {

            submitTask = new ZelleSendTask(zelleSend, callback);

            submitTask.execute();
        } else {
            requestSendTask = new ZelleRequestSendTask(zelleRequestSend, callback);
            requestSendTask.execute();
        }
    }

    private class ZelleSendTaskCallback extends GoDoughSubmitTaskCallback<ZelleSendResponse> {

        public ZelleSendTaskCallback(Fragment fragment, AbstractActivity.SerializableRunnable retryRunnable) {
            super(fragment, retryRunnable);
        }

        /**
         * Shows this screen's own error dialog only when the base callback did not handle the
         * error. It then clears submitTask and reports the error as handled.
         */
        @Override
        public boolean onError(GoDoughException exception) {
            if (!super.onError(exception)) {
                showErrorPopStack(exception.getMessage());
            }
            submitTask = null;
            return true;
        }

        @Override
        public void onProgressUpdate(Integer progress) {
            //Not showing progress updates.
        }

        @Override
        public void onSuccess(ZelleSendResponse response) {
            // A response that arrives but is not successful is still an error. The user sees the
            // response message and returns to review.
            if (response.isSuccess()) {
                submitTask = null;
                ((OnSendWizard) getActivity()).onSent(response);
            } else {
                showErrorPopStack(response.getMessage());
            }
        }
    }
}
