/*
 * Cancels the email address step through MobileApiLogin, then reloads user settings.
 */
package com.telvatra.godough.core.login;

import com.telvatra.godough.core.tasks.Callback;
import com.telvatra.godough.core.util.UserSettingsUtils;

public class SubmitEmailCancelTask extends AbstractLoginRedirectTask<Boolean> {
    public SubmitEmailCancelTask(Callback<Boolean> callback) {
        super(callback);
    }

    @Override
    Boolean runLoginTask(Void... voids) {
        new MobileApiLogin().emailAddressCancel();
        UserSettingsUtils.getUserSettings();
        // The Boolean result is always null.
        return null;
    }
}
