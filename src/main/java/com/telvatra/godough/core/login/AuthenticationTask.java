/*
 * Authenticates the held credentials through MobileApiLogin after running pending login tasks and
 * stamping a generated device id. Remember-me state is updated after both a successful call and a
 * redirect, before the redirect is rethrown to the MFA and enrollment handling in the parent
 * classes.
 */
package com.telvatra.godough.core.login;

import android.os.Build;

import com.telvatra.godough.analytics.AnalyticsHelper;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.login.model.Credentials;
import com.telvatra.godough.core.tasks.Callback;
import com.telvatra.godough.core.util.InstanceIdGenerator;
import com.telvatra.godough.core.util.StorageBundle.SecureDataHelper;
import com.telvatra.godough.error.GoDoughRedirectException;

public class AuthenticationTask extends AbstractLoginRedirectTask<String> {
    private Credentials mCredentials;

    public AuthenticationTask(final Credentials credentials, final Callback<String> callback) {
        super(callback);
        mCredentials = credentials;
    }

    private void updateRememberSettings() {
        // Runs only above API level 17; any failure, including the UTF-8 encoding, is printed and
        // swallowed so it never changes the login outcome.
        if (Build.VERSION.SDK_INT > 17) {
            try {
                // Remember Me settings
                if (GoDoughApp.getSettings() != null && GoDoughApp.getSettings().isRememberMeEnabled()) {
					String rememberMeLabel = mCredentials.isRememberMe()
							? GoDoughApp.getApp().getString(R.string.remember_me_enabled)
							: GoDoughApp.getApp().getString(R.string.remember_me_disabled);
					AnalyticsHelper.processAction(
							GoDoughApp.getApp().getString(R.string.remember_me_switch),
							rememberMeLabel,
							GoDoughApp.getApp().getString(R.string.remember_me_label));
				}

                SecureDataHelper hash = new SecureDataHelper();

                // The username is stored as UTF-8 bytes under DATA2 when remember-me is checked
                // and removed otherwise; the settings loader also removes DATA2 when remember-me
                // is off.
                if (mCredentials.isRememberMe()) {

                    // Store on storage bundle
                    hash.saveValueToStorageBundle("DATA2", mCredentials.getUserName()
                        .getBytes("UTF-8"));

                } else {
                    hash.removeValue("DATA2");
                }
            } catch (Exception ex) {

                ex.printStackTrace();
            }
        }
    }

    @Override
    public String runLoginTask(Void... params) {
        LoginTaskProcessor.processTasks();

        String result;
        try {
            mCredentials.setDeviceId(InstanceIdGenerator.generate());

            result = new MobileApiLogin().authenticate(mCredentials);
        } catch (GoDoughRedirectException e) {
            updateRememberSettings();
            throw e;
        }
        updateRememberSettings();
        return result;

    }
}
