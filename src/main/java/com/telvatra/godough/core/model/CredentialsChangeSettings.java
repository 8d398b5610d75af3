package com.telvatra.godough.core.model;

import android.text.TextUtils;
import android.widget.EditText;

import com.telvatra.godough.annotations.AutoTestClass;

/**
 * The FI's password rules for a password change. rulesMessage describes them to the user.
 */
@AutoTestClass
public class CredentialsChangeSettings implements GoDoughType {

	/**
	 * Tags of the password fields, so validateInput knows which field it checks.
	 */
	public enum ViewTag {
		NEW_PASSWORD_VIEW_TAG, REENTER_PASSWORD_VIEW_TAG
	}

	private boolean currentPasswordRequired;
	private int passwordMinimumLength;
	private int passwordMaximumLength;
	/**
	 * A regular expression a new password must match; null when the FI sets none.
	 */
	private String passwordPattern;
	private String rulesMessage;

	/**
	 * True when the current password is given if needed and the new one follows the rules and is
	 * repeated.
	 */
	public boolean areFieldsValid(PasswordResetData data) {
		return (!currentPasswordRequired || !TextUtils.isEmpty(data.getCurrentPassword()))
				&& isNewPasswordValid(data.getNewPassword()) && data.doPasswordsMatch();
	}

	public boolean getCurrentPasswordRequired() {
		return currentPasswordRequired;
	}

	public int getPasswordMaximumLength() {
		return passwordMaximumLength;
	}

	public String getRulesMessage() {
		return rulesMessage;
	}

	private boolean isNewPasswordValid(String password) {
		return password != null && password.length() >= passwordMinimumLength && password.length() <= passwordMaximumLength
				&& (passwordPattern == null || password.matches(passwordPattern));
	}

	/**
	 * Shows on the field, found by its tag, why its text is not accepted, or clears the error.
	 */
	public void validateInput(PasswordResetData data, EditText field) {
		String error = null;
		if (field.getTag() == ViewTag.NEW_PASSWORD_VIEW_TAG) {
			if (!TextUtils.isEmpty(data.getNewPassword()) && !isNewPasswordValid(data.getNewPassword())) {
				error = rulesMessage;
			}
		} else if (field.getTag() == ViewTag.REENTER_PASSWORD_VIEW_TAG && !data.doPasswordsMatch()) {
			error = "Passwords do not match";
		}
		field.setError(error);
	}
}
