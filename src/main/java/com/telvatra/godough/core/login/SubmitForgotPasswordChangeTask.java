/*
 * Login-redirect task that submits forgot-password reset data through MobileApiLogin and returns
 * the server's password change response to the callback.
 */
package com.telvatra.godough.core.login;

import com.telvatra.godough.core.login.model.PasswordChangeResponse;
import com.telvatra.godough.core.model.CredentialsChangeSettings;
import com.telvatra.godough.core.model.PasswordResetData;
import com.telvatra.godough.core.tasks.Callback;

public class SubmitForgotPasswordChangeTask extends AbstractLoginRedirectTask<PasswordChangeResponse> {

    private PasswordResetData passwordResetData;
    private final CredentialsChangeSettings credentialsChangeSettings;

    public SubmitForgotPasswordChangeTask(PasswordResetData data, Callback<PasswordChangeResponse> callback, final CredentialsChangeSettings credentialsChangeSettings) {
        super(callback);
        passwordResetData =data;
        this.credentialsChangeSettings = credentialsChangeSettings;
    }

    @Override
    PasswordChangeResponse runLoginTask(Void... voids) {
        // Only passwordResetData is sent; the response is returned unchanged for the callback to
        // inspect.
        return new MobileApiLogin().submitForgotPasswordChange(passwordResetData);
    }
}
