/*
 * Runs runMFACheckTask as the background step of AbstractTask and filters the redirects it throws.
 * Only a biometric enrollment redirect is handled here, and every other exception is rethrown
 * unchanged. When enrollment redirects are not honored, the enrollment data is fetched and the
 * login continues with no result. Any null or empty-string result triggers loading the user
 * settings.
 */
package com.telvatra.godough.core.login;

import com.telvatra.godough.core.model.GoDoughRedirect;
import com.telvatra.godough.core.prefmenu.MobileApiPrefs;
import com.telvatra.godough.core.prefmenu.biometric.BiometricUtils;
import com.telvatra.godough.core.tasks.AbstractTask;
import com.telvatra.godough.core.tasks.Callback;
import com.telvatra.godough.core.util.UserSettingsUtils;
import com.telvatra.godough.error.GoDoughException;
import com.telvatra.godough.error.GoDoughRedirectException;

import java.util.Locale;

/**
 * Runs a login task, handling a biometric enrollment redirect and loading the
 * user settings when the task returns no result.
 */
public abstract class AbstractLoginTask<T> extends AbstractTask<Void, T> {

    public AbstractLoginTask(final Callback<T> callback) {
        super(callback);
    }

    @Override
    protected T performInBackground(Void... params) throws GoDoughException {

        T result = null;

        try {
            result = runMFACheckTask(params);
        } catch (GoDoughException ex) {
            if (ex instanceof GoDoughRedirectException) {
                GoDoughRedirectException rex = (GoDoughRedirectException) ex;

                if (GoDoughRedirect.RedirectType.getEnum(rex.getMessage().toUpperCase(Locale.US)) == GoDoughRedirect.RedirectType.TOUCHIDENROLLMENT) {
                    if (BiometricUtils.honorBiometricEnrollmentRedirect()) {
                        // Throw the biometric enrollment exception back to
                        // caller.
                        throw rex;
                    } else {
                        // Fetches the biometric enrollment through MobileApiPrefs instead of
                        // surfacing the redirect; the returned value is not kept.
                        MobileApiPrefs mobileApiPrefs = new MobileApiPrefs();
                        mobileApiPrefs.getBiometricLoginEnrollment();
                        result = null;
					}
                }
                else {
                    // not an enrollment redirect, pass it on
                    throw ex;
                }
            } else {
                // just throw it...
                throw ex;
            }
        }

        // Both null and a result equal to "" load the user settings and return null; for example,
        // an AuthenticationTask whose authenticate call returns "" ends with null.
        if ((result == null || result.equals(""))) {
            UserSettingsUtils.getUserSettings();
            result = null;
        }
        return result;
    }

    public abstract T runMFACheckTask(Void... params);

}
