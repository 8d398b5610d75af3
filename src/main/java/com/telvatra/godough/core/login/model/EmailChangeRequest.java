/*
 * Mutable holder for an email string and a request token. The constructor sets only the email, so
 * the token stays null until setRequestToken is called.
 */
package com.telvatra.godough.core.login.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * GoDough Email Address change request
 */
@AutoTestClass
public class EmailChangeRequest implements GoDoughType {

    /**
     * The constructor does not set this, so it is null until it is assigned.
     */
    private String requestToken;
    private String customerEmail;

    public EmailChangeRequest(String email) {
        this.customerEmail = email;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public String getRequestToken() {
        return requestToken;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }
}
