/*
 * Shows two security questions from an MFA model taken from the host activity's intent, collects
 * both answers and submits them with SubmitMFATask. MFATaskCallback handles the reply. In login
 * mode it sends a server redirect through the exception handler; for MFA_OTHER it returns
 * RESULT_OK to the calling activity. Back press logs out in login mode and otherwise starts
 * SubmitMFAResetTask, whose success finishes the activity with RESULT_CANCELED. onStart replays
 * the stored outcome of a task that finished while the fragment was stopped, and checks the submit
 * task before the reset task.
 */
package com.telvatra.godough.core.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.AbstractActivity.SerializableRunnable;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughExceptionHandler;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.login.model.MFA;
import com.telvatra.godough.core.login.model.MFAResponse;
import com.telvatra.godough.core.model.GoDoughRedirect;
import com.telvatra.godough.core.prefmenu.biometric.BiometricUtils;
import com.telvatra.godough.core.tasks.GoDoughSubmitTaskCallback;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.util.PrefHandler;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.error.GoDoughException;
import com.telvatra.godough.error.GoDoughRedirectException;

import java.util.ArrayList;
import java.util.List;

public class MFAChallengeFragment extends GoDoughFloatingActionButtonFragment {
	
	public static final String EXTRA_MFA = "EXTRA_MFA";

	public static final String EXTRA_MFA_DESTINATION = "EXTRA_MFA_DESTINATION";

	public static final int MFA_LOGIN = 0;

	public static final int MFA_OTHER = 2;
	
	private static final long serialVersionUID = 1L;

	private EditText answerOne, answerTwo;
	
	ActionButton continueBtn;
	
	private MFA mfa;
	
	SubmitMFATask mfaTask;
	
	private SubmitMFAResetTask mfaResetTask;
	
	/**
	 * Defaults to MFA_LOGIN and is replaced in onCreate by the intent extra. Any value other than
	 * MFA_LOGIN takes the non-login paths on back press and in the dialogs, but only MFA_OTHER
	 * exactly returns RESULT_OK on success.
	 */
	private int mfaDestination = MFA_LOGIN;
	
	@Override
	public ActionButton getContinueActionButton() {
		return continueBtn;
	}
	
	@Override
	protected ArrayList<String> getValidationString(){
		// Adds one message per blank field, checked after trimming, so an answer of "   " yields
		// "Answer One Missing". If both answers are filled, the list is empty.
		ArrayList<String> message = new ArrayList<String>();
		
		if (answerOne.getText().toString().trim().length() == 0 ) 
		{
			message.add("Answer One Missing");
		}
		if (answerTwo.getText().toString().trim().length() == 0 ) 
		{
			message.add("Answer Two Missing");
		}
		
		return message;
	}


	/**
	 * Always reports the back press as handled. Login mode shows the logging-out dialog and asks
	 * the activity to log out; any other destination starts an MFA reset instead.
	 */
	public boolean onBackPressed() {
		if(mfaDestination == MFA_LOGIN) {
			showLoadingDialog(getString(R.string.dg_logging_out));
			((AbstractActivity)getActivity()).processLogout();
			
		} else {
			resetMFA();
		}
		return true;
	}
	
	
	protected void onContinueClicked() {
		if (validInput(answerOne)) {
			submitData();
		} else {
			hideKeyBoard();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The model comes from the host activity's intent, not from fragment arguments.
		// onCreateView reads both questions from it, so this extra must be present.
		mfa = (MFA)getActivity().getIntent().getSerializableExtra(EXTRA_MFA);
		// Without the extra, the fragment behaves as part of login.
		mfaDestination = getActivity().getIntent().getIntExtra(EXTRA_MFA_DESTINATION, MFA_LOGIN);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mfa_challenge_fragment, container, false);
		
		TextView questionOne = (TextView) view.findViewById(R.id.first_question);
		TextView questionTwo = (TextView) view.findViewById(R.id.second_question);
		answerOne = (EditText) view.findViewById(R.id.first_question_edit);
		
		answerOne.addTextChangedListener(continueTw);
		
		answerTwo = (EditText)view.findViewById(R.id.second_question_edit);
		answerTwo.addTextChangedListener(continueTw);
		
		answerTwo.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// GO on the second answer only hides the keyboard and consumes the action; it does
				// not submit. Other actions return false, so default handling applies.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					hideKeyBoard();
					return true;
				}
				return false;
			}
			
		});
		
		updateHintText();

		
		questionOne.setText(mfa.getQuestionOne().getQuestion());
		questionTwo.setText(mfa.getQuestionTwo().getQuestion());
		
		continueBtn = (ActionButton) view.findViewById(R.id.btn_continue);
		continueBtn.setEnabled(false);
		continueBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onContinueClicked();
			}
		});
		
		return view;
	}
	
	/**
	 * No hint text is set on the answer fields.
	 */
	private void updateHintText() {
	}

	@Override
	public void onDestroy() {
		// Dismissed here so a loading dialog shown by submit or reset is not left open after the
		// fragment is destroyed.
		dismissLoadingDialog();
		super.onDestroy();
	}


	@SuppressWarnings("rawtypes")
	@Override
	public void onStart() {		
		super.onStart();	
		
		// A task that completed while the fragment was stopped has its error or result delivered
		// to its callback now; a task still running only brings the loading dialog back. If both
		// fields are set, only mfaTask is examined.
		if (mfaTask != null) {
			if (mfaTask.isCallbackComplete()) {
				if (mfaTask.hasError()) {
					mfaTask.getCallback().onError(mfaTask.getError());
				} else {
					mfaTask.getCallback().onSuccess(mfaTask.getResult());
				}
			} else {
				showLoadingDialog("");
			}
		} else if (mfaResetTask != null) {
			if (mfaResetTask.isCallbackComplete()) {
				if (mfaResetTask.hasError()) {
					mfaResetTask.getCallback().onError(mfaResetTask.getError());
				} else {
					mfaResetTask.getCallback().onSuccess(mfaResetTask.getResult());
				}
			} else {
				showLoadingDialog("");
			}
		}
	}
	
	/**
	 * Resets the user's MFA registration.
	 * @see SubmitMFAResetTask
	 */
	public void resetMFA() {
		showLoadingDialog("");
		// Retrying calls resetMFA again, which builds a new task and replaces mfaResetTask.
		MFAResetCallback callback = new MFAResetCallback(this, new SerializableRunnable(){
			public void run() {
				resetMFA();
			}
		});
		mfaResetTask = new SubmitMFAResetTask(true, callback);
		mfaResetTask.execute();
	}
	

	protected void submitData() {
		showLoadingDialog(getString(R.string.dg_processing));
		// Retrying goes through onContinueClicked, so the input is validated again before a new
		// submit.
		MFATaskCallback callback = new MFATaskCallback(this, new SerializableRunnable(){
			public void run() {
				onContinueClicked();
			}
		});
		
		// The raw, untrimmed text is written into the same MFA object from the intent, overwriting
		// answers from any earlier attempt.
		mfa.getQuestionOne().setAnswer(answerOne.getText().toString());
		mfa.getQuestionTwo().setAnswer(answerTwo.getText().toString());
		
		 mfaTask = new SubmitMFATask(mfa, callback);
		 mfaTask.execute();
	}

	private class MFATaskCallback extends 
		GoDoughSubmitTaskCallback<MFAResponse> {

		Fragment frag;

		public MFATaskCallback(Fragment frag, SerializableRunnable retryTask) {
			super(frag, retryTask);
			this.frag = frag;
		}

		@Override
		public boolean onError(GoDoughException e) {
			dismissLoadingDialog();
			// The base callback gets the first chance to handle the error; only if it declines is
			// the general error shown. The error is always reported as handled.
			if (!super.onError(e)) {
				//Specific Exception handling
				showGeneralError(e);
			}
			return true;
		}

		@Override
		public void onProgressUpdate(Integer progress) {}

		@Override
		public void onSuccess(MFAResponse response) {
			
			dismissLoadingDialog();
			
			final AbstractActivity act = (AbstractActivity)getActivity();
			
			if (response.isSuccess()) {
				
				//Outside the login process, hand the result back to the caller
				if(mfaDestination == MFA_OTHER)
				{
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}
				else
				{
					@SuppressWarnings("rawtypes")
					GoDoughExceptionHandler handler = new GoDoughExceptionHandler(frag,null);
					// The server's redirect type name, with 100, becomes a redirect exception. The
					// handler then processes it with a LoginExceptionHandler.
					GoDoughRedirectException ex = new GoDoughRedirectException(
							response.getRedirect().getRedirect().name()
							, 100);

					new PrefHandler(GoDoughApp.getApp());
					// When biometric enrollment redirects are not honored, a TOUCHIDENROLLMENT
					// redirect becomes HOME; all other redirect types pass through unchanged.
					if(! BiometricUtils.honorBiometricEnrollmentRedirect()) {
						if(response.getRedirect().getRedirect() == GoDoughRedirect.RedirectType.TOUCHIDENROLLMENT) {
							ex = new GoDoughRedirectException(GoDoughRedirect.RedirectType.HOME.name(), 100);
						}
					}

					handler.processException(new LoginExceptionHandler(), ex);
				}
				
			} else {
				
				//If server said user is blocked
				if (response.isBlocked()) {
					DialogUtil.DialogParams params = new DialogUtil.DialogParams(
							getString(R.string.dg_mfa_blocked_title), 
							response.getMessage());
					
					params.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
						
						@Override
						public void onDialogButtonClicked(DialogUtil.ButtonInfo button) {
							// Outside login mode the user is logged out first; in both modes the
							// captured activity is then finished.
							if (mfaDestination != MFA_LOGIN) {
								((AbstractActivity)getActivity()).processLogout();
							}
							act.finish();
							
						}
					});
					
					act.showDialog(params);
				} else {
					
					// Exit is the negative button and Retry the positive one. The listener acts
					// only on Exit, so Retry runs nothing there and the entered answers stay in
					// place.
					List<DialogUtil.ButtonInfo> btns = new ArrayList<DialogUtil.ButtonInfo>();
					btns.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_exit)));
					btns.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_retry)));
					
					final DialogUtil.DialogParams params = new DialogUtil.DialogParams(
							getString(R.string.dg_mfa_failed_title),
							response.getMessage(),
							btns);
					
					params.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
						
						@Override
						public void onDialogButtonClicked(DialogUtil.ButtonInfo button) {
							
							if(button.getId() == DialogInterface.BUTTON_NEGATIVE)
							{
								if (mfaDestination != MFA_LOGIN) {
									// Outside login, leaving a failed challenge resets MFA, which
									// finishes with RESULT_CANCELED once the reset succeeds.
									resetMFA();
								} else {
									act.finish();
								}
							}
							
						}
					});
					
					act.showDialog(params);
			
				}
							
			}
		}
	}
	
	private class MFAResetCallback extends GoDoughSubmitTaskCallback<Boolean> {

		public MFAResetCallback(Fragment frag, SerializableRunnable retryTask) {
			super(frag, retryTask);
		}

		@Override
		public boolean onError(GoDoughException e) {
			dismissLoadingDialog();
			if (!super.onError(e)) {
				//Specific Exception handling
				showGeneralError(e);
			}
			return true;
		}

		@Override
		public void onProgressUpdate(Integer progress) {}

		@Override
		public void onSuccess(Boolean response) {
			dismissLoadingDialog();
			// The Boolean reply is not inspected; any successful reset finishes the activity as
			// cancelled.
			getActivity().setResult(Activity.RESULT_CANCELED);
			getActivity().finish();
		}
	}
}
