/*
 * A loader that fetches the forgot-password credential-change settings through MobileApiLogin in
 * onBackgroundLoad.
 */
package com.telvatra.godough.core.login;

import android.content.Context;

import com.telvatra.godough.core.model.CredentialsChangeSettings;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;
import com.telvatra.godough.error.GoDoughValidationError;

public class ForgotPasswordChangeCredentialsLoader extends AbstractGoDoughLoader<CredentialsChangeSettings>{

    
    public ForgotPasswordChangeCredentialsLoader(Context context) {
        super(context);
    }

    /**
     * Makes a new MobileApiLogin for each load, and a GoDoughValidationError propagates to the
     * base loader.
     */
    @Override
    protected CredentialsChangeSettings onBackgroundLoad() throws GoDoughValidationError {
        MobileApiLogin mobileApiLogin = new MobileApiLogin();
        return mobileApiLogin.getForgotPasswordChangeSettings();
    }

}
