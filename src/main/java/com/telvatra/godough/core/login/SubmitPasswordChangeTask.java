/*
 * Runs the password change call for a PasswordResetData given at construction, passing the
 * callback to the redirect-aware base task.
 */
package com.telvatra.godough.core.login;

import com.telvatra.godough.core.login.model.PasswordChangeResponse;
import com.telvatra.godough.core.model.PasswordResetData;
import com.telvatra.godough.core.tasks.Callback;

/**
 * Submits a password change of the signed-in user (at login or from the preferences).
 */
public class SubmitPasswordChangeTask extends AbstractLoginRedirectTask<PasswordChangeResponse> {

    private final PasswordResetData passwordResetData;

    public SubmitPasswordChangeTask(PasswordResetData data, Callback<PasswordChangeResponse> callback) {
        super(callback);
        passwordResetData = data;
    }

    @Override
    PasswordChangeResponse runLoginTask(Void... voids) {
        // Called by the base task; this call also sets the request token on the data object.
        return new MobileApiLogin().submitPasswordChange(passwordResetData);
    }
}
