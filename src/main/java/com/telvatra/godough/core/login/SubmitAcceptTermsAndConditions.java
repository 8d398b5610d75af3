/*
 * Login-redirect task that tells the server, through MobileApiLogin, that the user accepted the
 * terms and conditions.
 */
package com.telvatra.godough.core.login;

import com.telvatra.godough.core.tasks.Callback;

public class SubmitAcceptTermsAndConditions extends AbstractLoginRedirectTask<Void> {

    public SubmitAcceptTermsAndConditions(Callback<Void> callback) {
        super(callback);
    }

    @Override
    Void runLoginTask(Void... voids) {
        new MobileApiLogin().submitAcceptTermsAndConditions();
        // There is no result value; the callback receives null.
        return null;
    }
}
