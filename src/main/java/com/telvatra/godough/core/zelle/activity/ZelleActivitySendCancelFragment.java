/*
 * Shows the details of a pending sent payment and lets the user cancel it. The payment arrives as
 * the serializable "activity" extra on the host activity's intent and is read in onAttach, before
 * onCreateView fills the labels from it. The cancel button opens a yes/no dialog, and Yes starts a
 * ZelleSendCancelTask. Its callback dismisses the loading dialog and then either finishes the host
 * with RESULT_OK and a toast or shows an error dialog. A retry runnable calls cancelSendPayment
 * again, so each retry builds a new task and callback.
 */
package com.telvatra.godough.core.zelle.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.tasks.GoDoughSubmitTaskCallback;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.util.FormatUtil;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.model.ZelleActivity;
import com.telvatra.godough.core.zelle.model.ZellePostResponse;
import com.telvatra.godough.core.zelle.util.TextDrawable;
import com.telvatra.godough.error.GoDoughException;

import java.util.ArrayList;
import java.util.List;

public class ZelleActivitySendCancelFragment extends GoDoughFloatingActionButtonFragment {

	public static String TAG = ZelleActivitySendCancelFragment.class
			.getSimpleName();
	ActionButton cancelBtn;
	ActionButton declineBtn;
	/**
	 * Null when the intent has no "activity" extra; onCreateView then leaves the labels as the
	 * layout inflated them.
	 */
	ZelleActivity zelleActivity;
	EditText sendNote;

	/**
	 * Holds the running cancel request; onError sets it back to null while the host activity is
	 * still attached.
	 */
	ZelleSendCancelTask cancelTask;

    /**
     * Asks for confirmation and names the payee in the message. Only the positive button calls
     * cancelSendPayment; any other button does nothing here.
     */
    private void showCancelDialog() {
        List<DialogUtil.ButtonInfo> buttons = new ArrayList<DialogUtil.ButtonInfo>();
        buttons.add(new DialogUtil.ButtonInfo(Dialog.BUTTON_POSITIVE, getString(R.string.btn_yes)));
        buttons.add(new DialogUtil.ButtonInfo(Dialog.BUTTON_NEGATIVE, getString(R.string.btn_no)));
        DialogUtil.DialogParams params = new DialogUtil.DialogParams(getString(R.string.zelle_btn_cancel_payment),  getString(R.string.zelle_cancel_send_msg, zelleActivity.getUserName()), buttons);

		params.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
            @Override
            public void onDialogButtonClicked(DialogUtil.ButtonInfo pressedButton) {
                if (pressedButton.getId() == Dialog.BUTTON_POSITIVE) {
					cancelSendPayment();
                }
            }
        });
        ((AbstractActivity)getActivity()).showDialog(params);
    }

    @Override
	protected ArrayList<String> getValidationString() {
		return null;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The activity list puts the tapped row under this same key before starting the screen.
		// Reading it in onAttach makes it available by the time onCreateView runs.
		if(getActivity().getIntent().hasExtra("activity")){
			zelleActivity = (ZelleActivity) getActivity().getIntent().getSerializableExtra("activity");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zelle_activity_send_cancel, container, false);
		if(zelleActivity != null){
			((TextView)view.findViewById(R.id.request_amount)).setText(FormatUtil.formatToDollar(zelleActivity.getPaymentAmount()));
			((ImageView)view.findViewById(R.id.participant_image)).setImageDrawable(TextDrawable.builder()
					.beginConfig()
					.width(125)
					.height(125)
					.bold()
					.endConfig()
					.buildRound(TextDrawable.buildInitials(zelleActivity.getUserName()), ContextCompat.getColor(getContext(), R.color.userProfileCircle)));
			((TextView)view.findViewById(R.id.from_lbl)).setText(getString(R.string.zelle_payment_sent_to, zelleActivity.getUserName()));
			((TextView)view.findViewById(R.id.request_date)).setText(getString(R.string.zelle_request_on, FormatUtil.formatMonDayYear(zelleActivity.getPaymentDate())));
			// When the account name is null or empty, the source account line is hidden rather
			// than shown with a blank name.
			if (zelleActivity.getAccountName() != null && !zelleActivity.getAccountName().isEmpty()) {
				((TextView) view.findViewById(R.id.request_from_account)).setText(getString(R.string.zelle_payment_from, zelleActivity.getAccountName()));
			} else {
				((TextView) view.findViewById(R.id.request_from_account)).setVisibility(View.GONE);
			}
			((TextView)view.findViewById(R.id.transaction_lbl)).setText(getString(R.string.zelle_transaction_id, zelleActivity.getConfirmation()));
		}

        // The cancel button is wired even when no payment was passed in.
        cancelBtn = (ActionButton) view.findViewById(R.id.btn_cancel_payment);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCancelDialog();
			}
		});
	
		return view;
	}

	/**
	 * Shows a processing dialog that both callback paths dismiss, then starts a new task for the
	 * current payment. The retry runnable re-enters this method, so a retry shows the dialog again
	 * and replaces cancelTask.
	 */
	public void cancelSendPayment() {
		showLoadingDialog(getString(R.string.zelle_ellipse_processing));
		ZelleSendCancelCallback callback = new ZelleSendCancelCallback(this, new AbstractActivity.SerializableRunnable() {
			@Override
			public void run() {
				cancelSendPayment();
			}
		});

		cancelTask = new ZelleSendCancelTask(zelleActivity, callback);
		cancelTask.execute();
	}

	private class ZelleSendCancelCallback extends GoDoughSubmitTaskCallback<ZellePostResponse> {

		public ZelleSendCancelCallback(Fragment fragment,
				AbstractActivity.SerializableRunnable tryAgain) {
			super(fragment, tryAgain);
		}

		@Override
		public void onProgressUpdate(Integer progress) {

		}

		/**
		 * When the base handler returns false, the error message is shown under the generic error
		 * title. Returning true in every case marks the error as handled, and the task reference
		 * is cleared only while an activity is attached.
		 */
		@Override
		public boolean onError(GoDoughException error) {
			dismissLoadingDialog();
			AbstractActivity activity = (AbstractActivity) getActivity();
			if (activity != null) {
				if (!super.onError(error)) {
					activity.showDialog(getString(R.string.dg_error_title), error.getMessage());
				}
				cancelTask = null;
			}
			return true;
		}

		@Override
		public void onSuccess(ZellePostResponse response) {
			dismissLoadingDialog();
			// A successful response finishes the host with RESULT_OK, which the activity list
			// treats as the signal to reload. An empty server message falls back to the default
			// cancelled text.
			if (response.isSuccess()) {
				Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				String message = response.getMessage();
				if (message.isEmpty()) {
					message = getString(R.string.zelle_send_cancelled);
				}
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			} else {
				AbstractActivity activity = (AbstractActivity) getActivity();
				if (activity != null) {
					activity.showDialog(getString(R.string.dg_error_title), response.getMessage());
				}
			}
		}

	}

}
