/*
 * Lets the user set a new password in the forgot-password flow. Creating the view starts a loader
 * that fetches CredentialsChangeSettings. Those settings decide whether the current-password field
 * is shown and cap the length of both new-password fields. Text watchers rerun the settings'
 * validation on each edit, control whether the re-enter field can take focus, and enable Continue
 * when isInputComplete allows. Continue sends a PasswordResetData through
 * SubmitForgotPasswordChangeTask; a successful response wipes biometric keys and runs
 * PasswordChangeCompletionTask via reloadSettings, and the shared task field holds whichever task
 * is in flight until a callback clears it.
 */
package com.telvatra.godough.core.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.login.model.PasswordChangeResponse;
import com.telvatra.godough.core.model.CredentialsChangeSettings;
import com.telvatra.godough.core.model.PasswordResetData;
import com.telvatra.godough.core.prefmenu.biometric.BiometricUtils;
import com.telvatra.godough.core.tasks.AbstractTask;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.error.GoDoughException;
import com.telvatra.godough.utils.JHALogger;

import java.util.ArrayList;
import java.util.List;

public class ForgotPasswordChangeFragment extends GoDoughFloatingActionButtonFragment{
	private static final long serialVersionUID = 1L;
	public static final String TAG = ForgotPasswordChangeFragment.class.getSimpleName();
	/**
	 * Loader id given to initLoader; a later initLoader call with the same id reuses the existing
	 * loader instead of creating a new one.
	 */
	public static final int LOADER_ID_CHANGE_PASSWORD = 9;
	
	private ActionButton continueButton;
	private EditText etOriginalPin;
	private EditText etNewPassword;
	private EditText etReEnterPassword;

	/**
	 * Set only by onLoadComplete and read by getPasswordResetData, the watchers, updateButtonState
	 * and getValidationString, so those paths rely on the load having finished.
	 */
	private CredentialsChangeSettings credentialsChangeSettings;

	/**
	 * Holds the task currently running; the callbacks set it back to null when they finish.
	 */
	protected AbstractTask task;
	
	public ForgotPasswordChangeFragment() {
		super();
	}
	
	/**
	 * Builds the data from the fields' current text. The current password is copied only when the
	 * settings require it, and any field that is null or has null text is left unset.
	 */
	private PasswordResetData getPasswordResetData() {
		final PasswordResetData data = new PasswordResetData();
		if(credentialsChangeSettings.getCurrentPasswordRequired()) {
			if(etOriginalPin != null && etOriginalPin.getText() != null)
				data.setCurrentPassword(etOriginalPin.getText().toString());
		}
		
		if(etNewPassword != null && etNewPassword.getText() != null)
			data.setNewPassword(etNewPassword.getText().toString());
		
		if(etReEnterPassword != null && etReEnterPassword.getText() != null)
			data.setNewPasswordRepeated(etReEnterPassword.getText().toString());
		
		return data;
	}
	
	/**
	 * Shows the loading dialog first; onLoadComplete or onLoadErrorHandled dismisses it.
	 */
	private void initCredentialsLoader() {
		showLoadingDialog();
		getActivity().getSupportLoaderManager().initLoader(LOADER_ID_CHANGE_PASSWORD, null, credentialsLoaderCallback);
	}
	
	public static ForgotPasswordChangeFragment newInstance() {
		return new ForgotPasswordChangeFragment();
	}
	
	/**
	 * Handed to the loader callback. Running it posts initCredentialsLoader to a Handler, so the
	 * loader restarts on a later pass of the thread's looper rather than inside the caller's
	 * stack.
	 */
	AbstractActivity.SerializableRunnable restartGetCredentials = new AbstractActivity.SerializableRunnable() {
		
		private static final long serialVersionUID = 1L;

		@Override
		public void run() {
			new Handler().post(new Runnable() {
				
				@Override
				public void run() {
					initCredentialsLoader();
				}
			});
		}
	};
	
	/**
	 * Reloads settings only when the change succeeded.
	 */
	private void onPasswordChangeFinished(boolean isSuccess) {
		if(isSuccess)
			reloadSettings();
	}
	
	/**
	 * Creates the credentials loader, stores its result, applies it to the fields and closes the
	 * loading dialog. On error it shows the general error and then closes the dialog.
	 */
	GoDoughLoaderCallback<CredentialsChangeSettings> credentialsLoaderCallback = new GoDoughLoaderCallback<CredentialsChangeSettings>(this, restartGetCredentials) {

		@Override
		public Loader<CredentialsChangeSettings> onCreateLoader(int id, Bundle args) {
			return new ForgotPasswordChangeCredentialsLoader(getActivity());
		}

		@Override
		public void onLoadComplete(Loader<CredentialsChangeSettings> loader, CredentialsChangeSettings data) {
			credentialsChangeSettings = data;
			setupFromCredentials();
			dismissLoadingDialog();
		}
		

		@Override
		public void onLoadError(Loader<CredentialsChangeSettings> loader, GoDoughException e) {
			handleGeneralError(e);
			// Routing through onLoadErrorHandled keeps the dialog dismissal in a single place.
			onLoadErrorHandled(loader, e);
		}
		
		@Override
		public void onLoadErrorHandled(Loader<CredentialsChangeSettings> loader, GoDoughException e) {
			dismissLoadingDialog();
		}
		
		@Override
		public void onLoaderReset(Loader<CredentialsChangeSettings> arg0) {
		
		}

		
	};

	/**
	 * Applies the loaded settings to the views.
	 */
	private void setupFromCredentials() {
		if(credentialsChangeSettings.getCurrentPasswordRequired()) {
			etOriginalPin.setVisibility(View.VISIBLE);
			// continueTw is attached only when the field is shown, so a hidden current-password
			// field never drives the Continue state.
			etOriginalPin.addTextChangedListener(continueTw);
		} else
			etOriginalPin.setVisibility(View.GONE);
		
		
		// A maximum of zero or less leaves the fields without a length filter.
		if(credentialsChangeSettings.getPasswordMaximumLength() > 0) {
			InputFilter[] fa = new InputFilter[1];
			// The filter admits one character more than the maximum, so an over-length value
			// reaches afterTextChanged, which trims it back. For example, with a maximum of 8 the
			// filter allows 9 characters, and the watcher deletes from index 8 onward, leaving 8.
			fa[0] = new InputFilter.LengthFilter(credentialsChangeSettings.getPasswordMaximumLength() + 1);
			etNewPassword.setFilters(fa);
			etReEnterPassword.setFilters(fa);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps settings, views and the running task across configuration
		// changes.
		setRetainInstance(true);
		setHasOptionsMenu(true);	
	}
	
	/**
	 * Each watcher watches one field and remembers which one, so updateButtonState validates the
	 * field that was edited.
	 */
	private class PasswordTextWatcher implements TextWatcher {

		EditText activeView;
		
		public PasswordTextWatcher(EditText v) {
			activeView = v;
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void afterTextChanged(Editable s) {
			// Removes everything past the maximum, for example 9 characters with a maximum of 8
			// become the first 8.
			if(credentialsChangeSettings.getPasswordMaximumLength() > 0
					&& s.length() > credentialsChangeSettings.getPasswordMaximumLength())
				s.delete(credentialsChangeSettings.getPasswordMaximumLength(), s.length());
			
			updateButtonState(activeView);
		}
	}
	
	/**
	 * Validates the edited field against the settings. Editing the new password also revalidates a
	 * non-empty re-enter field. The re-enter field is locked while the new password has an error
	 * or is empty; otherwise a matching pair clears the re-enter error and the field becomes
	 * focusable again. Continue is then re-enabled or disabled from isInputComplete.
	 */
	private void updateButtonState(EditText v) {
		credentialsChangeSettings.validateInput(getPasswordResetData(), v);
		// Identity comparison works because onCreateView sets this exact constant as the
		// new-password field's tag.
		if(v.getTag() == CredentialsChangeSettings.ViewTag.NEW_PASSWORD_VIEW_TAG) {
			if(etReEnterPassword.getText() != null && !TextUtils.isEmpty(etReEnterPassword.getText().toString()))
				credentialsChangeSettings.validateInput(getPasswordResetData(), etReEnterPassword);
			
			if(etNewPassword.getError() != null || TextUtils.isEmpty(v.getText().toString()))
				etReEnterPassword.setFocusable(false);
			else {
				if(getPasswordResetData().doPasswordsMatch())
					etReEnterPassword.setError(null);
				
				etReEnterPassword.setFocusable(true);
				etReEnterPassword.setFocusableInTouchMode(true);
			}
		}
		
		continueButton.setEnabled(isInputComplete());
	}
	
	@Override
	public ActionButton getContinueActionButton() {
		return continueButton;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout fragmentLayout = (RelativeLayout)  inflater.inflate(R.layout.forgot_password_change_fragment, container, false);
		ImageView passwordChangeHelpIcon = (ImageView) fragmentLayout.findViewById(R.id.password_change_help_icon);
		passwordChangeHelpIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				((ForgotPasswordFragmentActivity)getActivity()).showPasswordChangeHelp(credentialsChangeSettings);
			}
		});
		
		String shortPasswordLabel = GoDoughApp.getSettings().getShortPasswordLabel();
		etOriginalPin = (EditText)fragmentLayout.findViewById(R.id.original_pin);
		// Each hint embeds the lowercased short password label from the app settings.
		etOriginalPin.setHint(getString(R.string.original_password_label, shortPasswordLabel.toLowerCase()));
		
		etNewPassword = (EditText)fragmentLayout.findViewById(R.id.new_password);
		etNewPassword.addTextChangedListener(new PasswordTextWatcher(etNewPassword));
		etNewPassword.setTag(CredentialsChangeSettings.ViewTag.NEW_PASSWORD_VIEW_TAG);
		etNewPassword.setHint(getString(R.string.new_password_label, shortPasswordLabel.toLowerCase()));
		
		etReEnterPassword = (EditText)fragmentLayout.findViewById(R.id.re_enter_password);
		etReEnterPassword.addTextChangedListener(new PasswordTextWatcher(etReEnterPassword));
		etReEnterPassword.setTag(CredentialsChangeSettings.ViewTag.REENTER_PASSWORD_VIEW_TAG);
		etReEnterPassword.setHint(getString(R.string.forgot_password_reenter_confirm, shortPasswordLabel.toLowerCase()));
		// Stays unfocusable until updateButtonState sees a non-empty, error-free new password.
		etReEnterPassword.setFocusable(false);

		continueButton = (ActionButton) fragmentLayout.findViewById(R.id.btn_continue);
		// Disabled until updateButtonState finds the input complete.
		continueButton.setEnabled(false);
		continueButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitData();
			}
		});
		
		ActionButton cancelButton = (ActionButton)fragmentLayout.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GoDoughApp.getApp(), LoginFragmentActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP brings an existing login activity to the front and
				// finishes the activities above it in the task.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ForgotPasswordChangeFragment.this.startActivity(intent);
			}
		});
		
		TextView contactUsButton = (TextView)fragmentLayout.findViewById(R.id.btn_contact_us);
		contactUsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent atUsIntent = new Intent(GoDoughApp.getApp(), ContactUsFragmentActivity.class);
				ForgotPasswordChangeFragment.this.startActivity(atUsIntent);
			}
		});

		// Runs on every view creation; together with the retained instance and the fixed loader
		// id, a recreated view reuses the existing loader.
		initCredentialsLoader();
		
		return fragmentLayout;
	}
	
	/**
	 * Shows a processing dialog and runs PasswordChangeCompletionTask. The runnable given to the
	 * callback calls reloadSettings again, which repeats the whole step.
	 */
	public void reloadSettings() {
		showLoadingDialog(getString(R.string.dg_processing));
		PasswordSettingsCallback passwordSettingsCallback = 
				new PasswordSettingsCallback(this,new AbstractActivity.SerializableRunnable() {
		
					private static final long serialVersionUID = 1L;
		
					@Override
					public void run() {
						reloadSettings();
					}
			});
		task = new PasswordChangeCompletionTask(passwordSettingsCallback, 0);
		((PasswordChangeCompletionTask)task).execute();
	}
	
	/**
	 * Shows a progress dialog and submits the fields with the new user name set to null. The
	 * callback's runnable calls submitData again, so a retry reads the fields afresh.
	 */
	public void submitData() {
		showLoadingDialog("Changing Password");
		PasswordSubmitCallback submitPasswordIdCallback = 
				new PasswordSubmitCallback(this,new AbstractActivity.SerializableRunnable() {

					private static final long serialVersionUID = 1L;

				@Override
				public void run() {
					submitData();
				}
		});
		
		PasswordResetData passwordResetData = getPasswordResetData();
		passwordResetData.setNewUserName(null);
		
		task = new SubmitForgotPasswordChangeTask(passwordResetData, submitPasswordIdCallback, credentialsChangeSettings);
		((SubmitForgotPasswordChangeTask)task).execute();
	}

	@Override
	protected ArrayList<String> getValidationString() {
		ArrayList<String> validationString = new ArrayList<String>();
		if(!credentialsChangeSettings.areFieldsValid(getPasswordResetData()))
			validationString.add("Please review your entries");
		
		return validationString;
	}
	
	/**
	 * Completion callback for reloadSettings. Both outcomes close the progress dialog first;
	 * errors go to the base class, and a general error is shown only when the base class reports
	 * it did not handle the error.
	 */
	private class PasswordSettingsCallback extends GoDoughLoginTaskCallback<CredentialsChangeSettings> {
		private static final long serialVersionUID = 1L;

		public PasswordSettingsCallback(Fragment confirmPasswordFragment, AbstractActivity.SerializableRunnable onSessionReestablished) {
			super(confirmPasswordFragment, onSessionReestablished);
		}

		@Override
		public boolean onError(final GoDoughException ce) {
			AbstractActivity activity = (AbstractActivity) getActivity();
			dismissLoadingDialog();
			if(activity != null) {
				if(!super.onError(ce))
					showGeneralError(ce);
				
				// The task is cleared only while the fragment is still attached to an activity.
				task = null;
			}
			return true;
		}

		@Override
		public void onProgressUpdate(Integer progress) {
			
		}

		@Override
		public void onSuccess(CredentialsChangeSettings result) {
			dismissLoadingDialog();
			if(getActivity() != null) {
				// The loaded settings are not used; the base class receives null.
				super.onSuccess(null);
			}
			task = null;
		}
	}
	
	/**
	 * Result callback for submitData; its error path matches PasswordSettingsCallback.
	 */
	private class PasswordSubmitCallback extends GoDoughLoginTaskCallback<PasswordChangeResponse> {
		private static final long serialVersionUID = 1L;

		public PasswordSubmitCallback(Fragment confirmPasswordFragment, AbstractActivity.SerializableRunnable onSessionReestablished) {
			super(confirmPasswordFragment, onSessionReestablished);
		}

		@Override
		public boolean onError(final GoDoughException ce) {
			AbstractActivity activity = (AbstractActivity) getActivity();
			dismissLoadingDialog();
			if(activity != null) {
				if(!super.onError(ce))
					showGeneralError(ce);
				
				task = null;
			}
			return true;
		}

		@Override
		public void onProgressUpdate(Integer progress) {
			
		}

		@Override
		public void onSuccess(final PasswordChangeResponse result) {
			final AbstractActivity activity = (AbstractActivity) getActivity();
			dismissLoadingDialog();
			// A null result or a detached fragment only closes the dialog, and the task field
			// stays set.
			if(activity != null && result != null) {
				if(result.isSuccess()) {
					if (!TextUtils.isEmpty(result.getMessage())) {
						JHALogger.debug(TAG, "Success with message " + result.getMessage());
					}
		            // Stored biometric keys are wiped after the password changes successfully.
		            BiometricUtils.wipeBiometricKeys();
					Toast.makeText(getActivity(), getString(R.string.forgot_password_success_msg), Toast.LENGTH_LONG).show();
					reloadSettings();
				} else {
					List<DialogUtil.ButtonInfo> buttonInfoList = new ArrayList<DialogUtil.ButtonInfo>();
					buttonInfoList.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_ok)));
					// The failure dialog shows the message carried in the response.
					DialogUtil.DialogParams dialogParams = new DialogUtil.DialogParams(getString(R.string.dg_error_title), result.getMessage(), buttonInfoList);
					dialogParams.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
						
						@Override
						public void onDialogButtonClicked(DialogUtil.ButtonInfo whichButton) {
							if(whichButton.getId() == DialogInterface.BUTTON_POSITIVE) {
								onPasswordChangeFinished(result.isSuccess());
							}
						}
					});
					activity.showDialog(dialogParams);
					task = null;
				}
			}
		}
	}
}
