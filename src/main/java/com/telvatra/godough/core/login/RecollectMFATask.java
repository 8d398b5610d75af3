/*
 * Sends the given MFARecollect data through MobileApiLogin as a login-redirect task and hands the
 * returned String to the callback.
 */
package com.telvatra.godough.core.login;

import com.telvatra.godough.core.login.model.MFARecollect;
import com.telvatra.godough.core.tasks.Callback;

public class RecollectMFATask extends AbstractLoginRedirectTask<String> {

    private MFARecollect mfaRecollect;
    public RecollectMFATask(MFARecollect mfaRecollect, Callback<String> callback) {
        super(callback);
        this.mfaRecollect = mfaRecollect;
    }

    @Override
    String runLoginTask(Void... voids) {
        // The server's String result is passed through unchanged.
        return new MobileApiLogin().submitMFARecollect(mfaRecollect);
    }
}
