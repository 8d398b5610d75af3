/*
 * Mutable model for a single credit card payment, used both as the request and as the reply. The
 * three-argument constructor fills the source account hash, target card account id and amount. The
 * request token and status are set afterwards; SubmitPaymentTask passes this type to
 * submitCreditCardPayment and gets a CreditCardPayment back.
 */
package com.telvatra.godough.core.cards.model;

import com.telvatra.godough.core.model.GoDoughType;

public class CreditCardPayment implements GoDoughType {

    /**
     * The amount is a long; the shown code does not fix its unit.
     */
    private long amount;
    private String creditCardAccountId;
    private String fromAccountHash;
    private String requestToken;
    private PaymentStatus status;

    /**
     * Leaves every field at its default: strings and status null, amount 0.
     */
    public CreditCardPayment() {
    }

    /**
     * The request token and status stay null until their setters are called.
     */
    public CreditCardPayment(String fromAccountHash, String creditCardAccountId, long amount) {
        this.fromAccountHash = fromAccountHash;
        this.creditCardAccountId = creditCardAccountId;
        this.amount = amount;
    }

    public long getAmount() {
        return amount;
    }

    public String getCreditCardAccountId() {
        return creditCardAccountId;
    }

    public String getFromAccountHash() {
        return fromAccountHash;
    }

    public String getRequestToken() {
        return requestToken;
    }

    public PaymentStatus getStatus() {
        return status;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setCreditCardAccountId(String creditCardAccountId) {
        this.creditCardAccountId = creditCardAccountId;
    }

    public void setFromAccountHash(String fromAccountHash) {
        this.fromAccountHash = fromAccountHash;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }

    public void setStatus(PaymentStatus status) {
        this.status = status;
    }
}
