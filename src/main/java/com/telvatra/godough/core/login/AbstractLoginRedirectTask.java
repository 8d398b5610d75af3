package com.telvatra.godough.core.login;

import com.telvatra.godough.core.login.model.MFA;
import com.telvatra.godough.core.model.GoDoughRedirect;
import com.telvatra.godough.core.tasks.Callback;
import com.telvatra.godough.error.GoDoughRedirectException;
import com.telvatra.godough.error.GoDoughRedirectWDataException;

import java.util.Locale;

/**
 * Turns MFA and CREDENTIALS redirects into exceptions that carry the data the next screen needs.
 */
public abstract class AbstractLoginRedirectTask<T> extends AbstractLoginTask<T> {

    public AbstractLoginRedirectTask(Callback<T> callback) {
        super(callback);
    }

    @Override
    public final T runMFACheckTask(Void... params) {
        try {
            return runLoginTask(params);
        } catch (GoDoughRedirectException e) {

            // An MFA redirect fetches the MFA state. It throws only when a challenge or collection
            // is required. Otherwise it returns null, which the base task treats as a finished
            // login.
            if (GoDoughRedirect.RedirectType.getEnum(e.getMessage().toUpperCase(Locale.US)) == GoDoughRedirect.RedirectType.MFA) {
                MobileApiLogin login = new MobileApiLogin();
                MFA mfaInfo = login.getMFA();
                if (mfaInfo.isChallenged() || mfaInfo.isCollect() || mfaInfo.isCollectPhone()) {
                    // MFA required

                    // Create a new exception with the previous values
                    GoDoughRedirectWDataException newE = new GoDoughRedirectWDataException(e.getMessage(),
                        e.getErrorCode());

                    // Add the MFA data to the new exception
                    newE.setBundle(mfaInfo);

                    throw newE;
                }

                // MFA attributes not required
                return null;

            } else if (GoDoughRedirect.RedirectType.getEnum(e.getMessage().toUpperCase(Locale.US)) == GoDoughRedirect.RedirectType.CREDENTIALS) {
                // A credentials redirect carries the password change settings.
                MobileApiLogin login = new MobileApiLogin();

                // Create a new exception with the previous values
                GoDoughRedirectWDataException newE = new GoDoughRedirectWDataException(e.getMessage(), e.getErrorCode());

                // Add the password change settings to the new exception
                newE.setBundle(login.getPasswordChangeSettings());

                // Throw to superclass
                throw newE;
            }
            // Other redirect types are rethrown unchanged.
            throw e;
        }
    }

    abstract T runLoginTask(Void... params);
}
