/*
 * Supplies a loader whose background load fetches the personal security check response through a
 * new MobileApiLogin.
 */
package com.telvatra.godough.core.login;

import android.content.Context;

import com.telvatra.godough.core.login.model.PersonalSecurityCheckGetResponse;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

public class PersonalSecurityCheckLoader extends AbstractGoDoughLoader<PersonalSecurityCheckGetResponse> {

    public PersonalSecurityCheckLoader(Context context) {
        super(context);
    }

    @Override
    protected PersonalSecurityCheckGetResponse onBackgroundLoad() {


        // The response is returned unchanged to the AbstractGoDoughLoader base class.
        return new MobileApiLogin().getPersonalSecurityCheck();

    }
}
