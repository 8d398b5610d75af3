/*
 * Cancels biometric login enrollment through MobileApiPrefs; on success it reloads user settings
 * and returns the response, otherwise it throws a GoDoughException carrying the server message.
 */
package com.telvatra.godough.core.login;

import com.telvatra.godough.core.model.CancelResponse;
import com.telvatra.godough.core.prefmenu.MobileApiPrefs;
import com.telvatra.godough.core.tasks.Callback;
import com.telvatra.godough.core.util.UserSettingsUtils;
import com.telvatra.godough.error.GoDoughException;

public class SubmitBiometricEnrollmentCancelTask extends AbstractLoginRedirectTask<CancelResponse> {
    public SubmitBiometricEnrollmentCancelTask(Callback<CancelResponse> callback) {
        super(callback);
    }

    @Override
    CancelResponse runLoginTask(Void... voids) {
        CancelResponse response = new MobileApiPrefs().cancelBiometricLoginEnrollment();
        if (response.isSuccess()) {
            // Reloads user settings after the cancel succeeds.
            UserSettingsUtils.getUserSettings();
        } else {
            // The leading throw only satisfies flow analysis, since sneakyThrow never returns;
            // GoDoughException is what actually propagates.
            throw sneakyThrow(new GoDoughException(response.getMessage(), 1000));
        }

        return response;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so it never fails, and the caller infers T as
        // unchecked.
        throw (T) thrown;
    }
}
