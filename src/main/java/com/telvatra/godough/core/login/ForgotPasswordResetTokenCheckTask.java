/*
 * Runs in the background to send a PasswordResetTokenCheck through
 * MobileApiLogin.submitPasswordResetTokenCheck. The returned PasswordResetTokenCheckResponse is
 * handed to the Callback passed in.
 */
package com.telvatra.godough.core.login;

import com.telvatra.godough.core.login.model.PasswordResetTokenCheck;
import com.telvatra.godough.core.login.model.PasswordResetTokenCheckResponse;
import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;

public class ForgotPasswordResetTokenCheckTask extends AbstractSubmitTask<PasswordResetTokenCheckResponse> {

    private final PasswordResetTokenCheck passwordResetTokenCheck;

    public ForgotPasswordResetTokenCheckTask(PasswordResetTokenCheck passwordResetTokenCheck, Callback<PasswordResetTokenCheckResponse> callback) {
        super(null, callback);
        this.passwordResetTokenCheck = passwordResetTokenCheck;
    }

    @Override
    protected PasswordResetTokenCheckResponse performInBackground(Void... params) {
        // Each run creates its own MobileApiLogin and returns the server response unchanged as the
        // task result.
        return new MobileApiLogin().submitPasswordResetTokenCheck(passwordResetTokenCheck);
    }

}
