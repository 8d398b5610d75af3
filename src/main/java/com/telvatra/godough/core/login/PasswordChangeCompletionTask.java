package com.telvatra.godough.core.login;

import com.telvatra.godough.core.model.CredentialsChangeSettings;
import com.telvatra.godough.core.tasks.Callback;

/**
 * Password Complete Login Background Task.
 */ 
public class PasswordChangeCompletionTask extends AbstractLoginRedirectTask<CredentialsChangeSettings> {

    /**
     * Only the value 1 requests true from getPasswordChangeSettings. Any other value, including
     * the default 0, passes false.
     */
    int passwordChangeType = 0;

    /**
     *
     * @param callback - Callback for the result.
     * @param passwordChangeType - passwordChangeType. A value of 1 passes true to getPasswordChangeSettings.
     */
    public PasswordChangeCompletionTask(Callback<CredentialsChangeSettings> callback, int passwordChangeType) {
        super(callback);
        this.passwordChangeType = passwordChangeType;
    }

    @Override
    CredentialsChangeSettings runLoginTask(Void... params) {
        MobileApiLogin login = new MobileApiLogin();
        // Runs the settings lookup with a new MobileApiLogin on each call.
        return login.getPasswordChangeSettings(passwordChangeType == 1);
    }

}
