/*
 * Submits an MFA answer through MobileApiLogin and post-processes a successful response's redirect
 * before the callback sees it.
 */
package com.telvatra.godough.core.login;

import com.telvatra.godough.core.login.model.MFA;
import com.telvatra.godough.core.login.model.MFAResponse;
import com.telvatra.godough.core.model.GoDoughRedirect;
import com.telvatra.godough.core.prefmenu.MobileApiPrefs;
import com.telvatra.godough.core.prefmenu.biometric.BiometricUtils;
import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;
import com.telvatra.godough.core.util.UserSettingsUtils;

public class SubmitMFATask extends AbstractSubmitTask<MFAResponse> {

    private MFA mfa;

    public SubmitMFATask(MFA mfa, Callback<MFAResponse> callback) {
        // An empty MFAResponse is given to the base class alongside the callback.
        super(new MFAResponse(), callback);
        this.mfa = mfa;
    }

    @Override
    protected MFAResponse performInBackground(Void... voids) {
        MFAResponse response = new MobileApiLogin().submitMFA(this.mfa);
        if (response.isSuccess()) {
            // When the server asks for biometric enrollment but it shouldn't be honored, the
            // enrollment state is still fetched and the redirect becomes HOME, so
            // TOUCHIDENROLLMENT ends up as HOME.
            if (response.getRedirect().getRedirect() == GoDoughRedirect.RedirectType.TOUCHIDENROLLMENT &&
                    !BiometricUtils.honorBiometricEnrollmentRedirect()) {
                new MobileApiPrefs().getBiometricLoginEnrollment();
                response.getRedirect().setRedirect(GoDoughRedirect.RedirectType.HOME);
            }

            // Covers both a HOME redirect from the server and one rewritten above; user settings
            // load only for HOME.
            if (response.isSuccess() && response.getRedirect().getRedirect() == GoDoughRedirect.RedirectType.HOME) {
                UserSettingsUtils.getUserSettings();
            }
        }

        return response;
    }
}
