/*
 * Builds the password change form and checks each keystroke against rules held in a
 * CredentialsChangeSettings, then submits the change through SubmitPasswordChangeTask. The rules
 * come from the host activity's intent when present; otherwise loadSettings fetches them in the
 * background, and setupFromSettings applies them once a view exists, whichever of the two is ready
 * last. Every server call goes through a LoginStepCallback whose retry runnable calls the same
 * method again. Until the rules are known, validation fails and typing changes nothing, so
 * Continue stays disabled.
 */
package com.telvatra.godough.core.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.login.model.PasswordChangeResponse;
import com.telvatra.godough.core.model.CredentialsChangeSettings;
import com.telvatra.godough.core.model.PasswordResetData;
import com.telvatra.godough.core.prefmenu.biometric.BiometricUtils;
import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.widgets.ActionButton;

import java.util.ArrayList;

/**
 * Current password (when the rules ask for it), new password and its repeat, checked against the
 * CredentialsChangeSettings as they are typed. After a change at login the login goes on to its
 * next step; from the preferences the screen closes.
 */
public class PasswordChangeFragment extends GoDoughFloatingActionButtonFragment {

	private static final long serialVersionUID = 1L;
	/**
	 * Fragment tag; the host activity looks the fragment up by it.
	 */
	public static final String TAG = PasswordChangeFragment.class.getSimpleName();

	private EditText etCurrentPassword;
	private EditText etNewPassword;
	private EditText etReEnterPassword;
	private ActionButton continueButton;
	/**
	 * Null until the intent extra or loadSettings supplies it.
	 */
	private CredentialsChangeSettings credentialsChangeSettings;

	private PasswordChangeFragmentActivity getHostActivity() {
		return (PasswordChangeFragmentActivity) getActivity();
	}

	private PasswordResetData getPasswordResetData() {
		PasswordResetData data = new PasswordResetData();
		// The current password is copied only when the rules require it; otherwise it stays unset
		// even if the hidden field has text.
		if (credentialsChangeSettings.getCurrentPasswordRequired()) {
			data.setCurrentPassword(etCurrentPassword.getText().toString());
		}
		data.setNewPassword(etNewPassword.getText().toString());
		data.setNewPasswordRepeated(etReEnterPassword.getText().toString());
		return data;
	}

	@Override
	public ActionButton getContinueActionButton() {
		return continueButton;
	}

	@Override
	protected ArrayList<String> getValidationString() {
		ArrayList<String> messages = new ArrayList<String>();
		// Null rules count as invalid, so nothing can be submitted before they have loaded.
		if (credentialsChangeSettings == null || !credentialsChangeSettings.areFieldsValid(getPasswordResetData())) {
			messages.add("Please review your entries");
		}
		return messages;
	}

	/**
	 * Continues the login after the change: the next pending step, or the landing page.
	 */
	private void completeLogin() {
		showLoadingDialog(getString(R.string.dg_processing));
		// On a retryable failure the callback runs this same method again.
		new PasswordChangeCompletionTask(new LoginStepCallback<CredentialsChangeSettings>(this,
				new AbstractActivity.SerializableRunnable() {
					@Override
					public void run() {
						completeLogin();
					}
				}), 0).execute();
	}

	private void loadSettings() {
		showLoadingDialog();
		// Read on the main thread and captured as final for use in the background call.
		final boolean fromPreferences = getHostActivity().isFromPreferences();
		LoginStepCallback<CredentialsChangeSettings> callback = new LoginStepCallback<CredentialsChangeSettings>(this,
				new AbstractActivity.SerializableRunnable() {
					@Override
					public void run() {
						loadSettings();
					}
				}) {
			@Override
			public void onSuccess(CredentialsChangeSettings result) {
				dismissLoadingDialog();
				credentialsChangeSettings = result;
				// Without a view the rules are only stored; onCreateView applies them when the
				// view is next built.
				if (getView() != null) {
					setupFromSettings();
				}
			}
		};
		new AbstractSubmitTask<CredentialsChangeSettings>(null, callback) {
			@Override
			protected CredentialsChangeSettings performInBackground(Void... params) {
				return new MobileApiLogin().getPasswordChangeSettings(fromPreferences);
			}
		}.execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained so the loaded rules in this instance survive a configuration change and need
		// not be fetched again.
		setRetainInstance(true);
		credentialsChangeSettings = getHostActivity().getCredentialsChangeSettings();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.password_change_fragment, container, false);
		// The short password label from the app settings, lowercased, fills the hint of each
		// field.
		String passwordLabel = GoDoughApp.getSettings().getShortPasswordLabel().toLowerCase();
		etCurrentPassword = (EditText) view.findViewById(R.id.original_pin);
		etCurrentPassword.setHint(getString(R.string.original_password_label, passwordLabel));
		etCurrentPassword.addTextChangedListener(new RulesWatcher(etCurrentPassword));
		etNewPassword = (EditText) view.findViewById(R.id.new_password);
		etNewPassword.setHint(getString(R.string.new_password_label, passwordLabel));
		etNewPassword.setTag(CredentialsChangeSettings.ViewTag.NEW_PASSWORD_VIEW_TAG);
		etNewPassword.addTextChangedListener(new RulesWatcher(etNewPassword));
		etReEnterPassword = (EditText) view.findViewById(R.id.re_enter_password);
		etReEnterPassword.setHint(getString(R.string.forgot_password_reenter_confirm, passwordLabel));
		etReEnterPassword.setTag(CredentialsChangeSettings.ViewTag.REENTER_PASSWORD_VIEW_TAG);
		etReEnterPassword.addTextChangedListener(new RulesWatcher(etReEnterPassword));

		view.findViewById(R.id.password_change_help_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (credentialsChangeSettings != null) {
					getHostActivity().showPasswordChangeHelp(credentialsChangeSettings);
				}
			}
		});
		continueButton = (ActionButton) view.findViewById(R.id.btn_continue);
		// Starts disabled; setupFromSettings and RulesWatcher enable it once the fields pass.
		continueButton.setEnabled(false);
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validInput(continueButton)) {
					submitData();
				}
			}
		});
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getHostActivity().onBackPressed();
			}
		});

		// Settings from the intent are applied at once; otherwise a fetch starts and its onSuccess
		// applies them.
		if (credentialsChangeSettings == null) {
			loadSettings();
		} else {
			setupFromSettings();
		}
		return view;
	}

	private void setupFromSettings() {
		// The hidden field pairs with getPasswordResetData, which leaves the current password out
		// when it is not required.
		etCurrentPassword.setVisibility(credentialsChangeSettings.getCurrentPasswordRequired() ? View.VISIBLE : View.GONE);
		// A maximum of zero or less sets no filter; a maximum of 16 caps both new-password fields
		// at 16 characters, while the current-password field stays unlimited.
		if (credentialsChangeSettings.getPasswordMaximumLength() > 0) {
			InputFilter[] filters = { new InputFilter.LengthFilter(credentialsChangeSettings.getPasswordMaximumLength()) };
			etNewPassword.setFilters(filters);
			etReEnterPassword.setFilters(filters);
		}
		// Re-evaluated here because text typed before the rules arrived was not checked.
		continueButton.setEnabled(isInputComplete());
	}

	private void submitData() {
		showLoadingDialog(getString(R.string.dg_processing));
		new SubmitPasswordChangeTask(getPasswordResetData(), new LoginStepCallback<PasswordChangeResponse>(this,
				new AbstractActivity.SerializableRunnable() {
					@Override
					public void run() {
						submitData();
					}
				}) {
			@Override
			public void onSuccess(PasswordChangeResponse result) {
				dismissLoadingDialog();
				// A detached fragment or an empty result ends here, after the loading dialog is
				// dismissed.
				if (getActivity() == null || result == null) {
					return;
				}
				if (result.isSuccess()) {
					// Stored biometric keys are wiped once the password has changed.
					BiometricUtils.wipeBiometricKeys();
					Toast.makeText(getActivity(), R.string.password_change_success_msg, Toast.LENGTH_LONG).show();
					// fromPreferences is true when the user settings were already loaded when the
					// host activity was created.
					if (getHostActivity().isFromPreferences()) {
						getActivity().finish();
					} else {
						completeLogin();
					}
				} else {
					((AbstractActivity) getActivity()).showDialog(getString(R.string.dg_error_title), result.getMessage());
				}
			}
		}).execute();
	}

	/**
	 * Shows the rule a field breaks as its error, and enables Continue once all fields pass.
	 */
	private class RulesWatcher implements TextWatcher {

		private final EditText view;

		RulesWatcher(EditText view) {
			this.view = view;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Before the rules load, edits neither validate nor change the button.
			if (credentialsChangeSettings != null) {
				// Passes the full set of current values together with the field just edited.
				credentialsChangeSettings.validateInput(getPasswordResetData(), view);
				continueButton.setEnabled(isInputComplete());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}
}
