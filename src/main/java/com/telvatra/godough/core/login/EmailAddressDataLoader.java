/*
 * Loads email address data through AbstractGoDoughLoader. Each onBackgroundLoad call creates a new
 * MobileApiLogin client and returns its getEmailAddressData result.
 */
package com.telvatra.godough.core.login;

import android.content.Context;

import com.telvatra.godough.core.login.model.EmailAddressData;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

public class EmailAddressDataLoader extends AbstractGoDoughLoader<EmailAddressData> {

    public EmailAddressDataLoader(Context context) {
        super(context);
    }

    @Override
    protected EmailAddressData onBackgroundLoad() {
        return new MobileApiLogin().getEmailAddressData();
    }
}
