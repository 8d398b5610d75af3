/*
 * Submits the entered email address through MobileApiLogin and reports the outcome to the callback
 * as a String.
 */
package com.telvatra.godough.core.login;

import com.telvatra.godough.core.login.model.EmailAddressData;
import com.telvatra.godough.core.tasks.Callback;

public class SubmitEmailAddressTask extends AbstractLoginRedirectTask<String> {

    private EmailAddressData emailAddressData;
    public SubmitEmailAddressTask(EmailAddressData emailAddressData, Callback<String> callback) {
        super(callback);
        this.emailAddressData = emailAddressData;
    }

    @Override
    String runLoginTask(Void... voids) {
        EmailAddressData returnData = new MobileApiLogin().submitEmailAddress(emailAddressData);
        // Null signals success; on failure the callback receives the server's status message, for
        // example an error text explaining the rejection.
        if(returnData.getStatus().isSuccess()){
            return null;
        }
        return returnData.getStatus().getMessage();
    }
}
