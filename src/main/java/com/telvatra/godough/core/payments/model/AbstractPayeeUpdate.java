/*
 * Request for adding or updating a payee. It carries the pay-from account id, the payee id and a
 * request token, while each subclass keeps the payee itself in its own field behind getPayee and
 * setPayee.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughType;

public abstract class AbstractPayeeUpdate implements GoDoughType {
    private String PayFromAccountId;
    private String PayeeId;
    private String RequestToken;

    public String getPayFromAccountId() {
        return PayFromAccountId;
    }

    public abstract AbstractPayee getPayee();

    public String getPayeeId() {
        return PayeeId;
    }

    public String getRequestToken() {
        return RequestToken;
    }

    public void setPayFromAccountId(String payFromAccountId) {
        PayFromAccountId = payFromAccountId;
    }

    public abstract void setPayee(AbstractPayee payee);

    public void setPayeeId(String payeeId) {
        PayeeId = payeeId;
    }

    public void setRequestToken(String requestToken) {
        RequestToken = requestToken;
    }
}
