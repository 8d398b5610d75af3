/*
 * Holds the user's input for a password change. CredentialsChangeSettings checks it through
 * doPasswordsMatch and the getters.
 */
package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.AutoTestClass;

/**
 * A password (and optionally user name) change as sent to the Mobile API.
 */
@AutoTestClass
public class PasswordResetData implements GoDoughType {
	private String currentPassword;
	private String newPassword;
	/**
	 * Read only by doPasswordsMatch, since there is no getter.
	 */
	private String newPasswordRepeated;
	private String newUserName;
	private String requestToken;

	public boolean doPasswordsMatch() {
		// A null newPassword gives false even when the repeat is null too. The comparison is
		// case-sensitive, so "abc" against "ABC" gives false.
		return newPassword != null && newPassword.equals(newPasswordRepeated);
	}

	public String getCurrentPassword() {
		return currentPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setCurrentPassword(String currentPassword) {
		this.currentPassword = currentPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public void setNewPasswordRepeated(String newPasswordRepeated) {
		this.newPasswordRepeated = newPasswordRepeated;
	}

	public void setNewUserName(String newUserName) {
		this.newUserName = newUserName;
	}

	public void setRequestToken(String requestToken) {
		this.requestToken = requestToken;
	}
}
