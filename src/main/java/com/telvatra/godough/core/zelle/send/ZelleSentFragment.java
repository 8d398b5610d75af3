/*
 * Shows the confirmation screen after a payment is sent. It reads the recipient, display name,
 * send or request-send data and the send response from the host ZelleSendFragmentActivity, then
 * fills in the amount, recipient, optional timing text and confirmation number. After the first
 * layout pass a two-stage animation runs: a round drawable scales up, and its end action swaps in
 * a rectangle, shows the checkmark and slides the reveal image aside. The done button calls onDone
 * on the activity's OnSendWizard.
 */
package com.telvatra.godough.core.zelle.send;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.util.FormatUtil;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.model.ZelleRecipient;
import com.telvatra.godough.core.zelle.model.ZelleRequestSend;
import com.telvatra.godough.core.zelle.model.ZelleSend;
import com.telvatra.godough.core.zelle.model.ZelleSendResponse;
import com.telvatra.godough.core.zelle.util.TextDrawable;

import java.util.ArrayList;

public class ZelleSentFragment extends GoDoughFloatingActionButtonFragment {

    public static final String TAG = ZelleSentFragment.class.getSimpleName();
    ImageView revealImage, checkMarkImage;

    ZelleRecipient zelleRecipient;
    String zelleRecipientName;
    ZelleSend zelleSend;
    ZelleRequestSend zelleRequestSend;
    ZelleSendResponse zelleSendResponse;
    View rootView;
    ActionButton doneBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.zelle_payment_sent);

        rootView = inflater.inflate(R.layout.zelle_sent_fragment, container, false);

        // The host must be a ZelleSendFragmentActivity, otherwise these casts throw.
        zelleRecipient = ((ZelleSendFragmentActivity)getActivity()).getZelleRecipient();
        zelleRecipientName = ((ZelleSendFragmentActivity)getActivity()).getSendToName();
        zelleSend = ((ZelleSendFragmentActivity)getActivity()).getZelleSend();
        zelleRequestSend = ((ZelleSendFragmentActivity)getActivity()).getZelleRequestSend();
        zelleSendResponse = ((ZelleSendFragmentActivity)getActivity()).getZelleSendResponse();

        // The amount comes from zelleSend when present and from zelleRequestSend otherwise, so at
        // least one of them must be set.
        String sendAmount = FormatUtil.formatToDollar(zelleSend != null
                ? zelleSend.getPaymentAmount()
                : zelleRequestSend.getPaymentAmount());

        TextView txt_send_lbl = rootView.findViewById(R.id.send_lbl);
        txt_send_lbl.setText(getString(R.string.zelle_sent_amount, sendAmount));

        checkMarkImage = rootView.findViewById(R.id.checkmark_image);
        revealImage = rootView.findViewById(R.id.reveal_image);

        TextView txt_to_lbl = rootView.findViewById(R.id.to_lbl);
        txt_to_lbl.setText(getString(R.string.zelle_send_to, zelleRecipientName));

        TextView txt_description = rootView.findViewById(R.id.sent_description);
        // The description is hidden when there is no recipient or its timing text is null or
        // empty.
        if (zelleRecipient == null
                || zelleRecipient.getTimingLanguage() == null
                || zelleRecipient.getTimingLanguage().isEmpty()) {
            txt_description.setVisibility(View.GONE);
        } else {
            txt_description.setText(zelleRecipient.getTimingLanguage());
        }

        TextView txt_confirmation_lbl = rootView.findViewById(R.id.confirmation_lbl);
        // The confirmation line requires a non-null send response.
        txt_confirmation_lbl.setText(getString(R.string.zelle_confirmation, zelleSendResponse.getConfirmation()));

        doneBtn = rootView.findViewById(R.id.btn_continue);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((OnSendWizard) getActivity()).onDone();
            }
        });

        hideKeyBoard();

        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        // The listener removes itself on its first call, so the animation runs once and only after
        // layout has given checkMarkImage a measured width.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    animateCheckmark();
                }
            });
        }

        return rootView;
    }

    /**
     * Starts from a hidden checkmark and a reveal image shrunk to scale 0, then grows it to full
     * size in the primary color.
     */
    private void animateCheckmark() {
        checkMarkImage.setVisibility(View.GONE);
        revealImage.setScaleX(0f);
        revealImage.setScaleY(0f);
        revealImage.setVisibility(View.VISIBLE);

        TextDrawable drawable = TextDrawable.builder()
                .buildRound("", ContextCompat.getColor(getActivity(), R.color.fiColorPrimary));
        revealImage.setImageDrawable(drawable);

        // revealCheckMark runs as the end action once the 400 ms scale-up finishes.
        revealImage.animate().setDuration(400).scaleX(1).scaleY(1).withEndAction(revealCheckMark).start();
    }

    /**
     * Swaps the round drawable for a rectangle, shows the checkmark and, over 150 ms, slides the
     * reveal image right by the checkmark's width.
     */
    Runnable revealCheckMark = new Runnable() {
        @Override
        public void run() {
            TextDrawable drawable = TextDrawable.builder()
                    .buildRect("", ContextCompat.getColor(getActivity(), R.color.fiColorPrimary));
            revealImage.setImageDrawable(drawable);
            checkMarkImage.setVisibility(View.VISIBLE);
            revealImage.animate().setDuration(150).translationX(checkMarkImage.getWidth()).start();
        }
    };

    /**
     * Uses the system display density and drops any fraction: 3 dp at density 1.5 gives 4.5, which
     * becomes 4 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    protected ArrayList<String> getValidationString() {
        return null;
    }

    @Override
    public ActionButton getContinueActionButton() {
        return doneBtn;
    }
}
