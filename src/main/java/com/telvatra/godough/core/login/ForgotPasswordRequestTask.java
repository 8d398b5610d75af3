/*
 * Runs in the background to send a PasswordResetAuthentication through
 * MobileApiLogin.submitPasswordResetAuth, producing no result value. The outcome goes to the
 * Callback passed in; ForgotPasswordRequestFragment uses it to advance or show an error.
 */
package com.telvatra.godough.core.login;

import com.telvatra.godough.core.login.model.PasswordResetAuthentication;
import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;

public class ForgotPasswordRequestTask extends AbstractSubmitTask<Void> {

	private final PasswordResetAuthentication passwordResetAuthentication;

	public ForgotPasswordRequestTask(PasswordResetAuthentication passwordResetAuthentication, Callback<Void> callback) {
		super(null, callback);

		this.passwordResetAuthentication = passwordResetAuthentication;
	}

	@Override
	protected Void performInBackground(Void... nothing) {
		MobileApiLogin mobileApiLogin = new MobileApiLogin();
		mobileApiLogin.submitPasswordResetAuth(passwordResetAuthentication);
		return null;

	}
}
