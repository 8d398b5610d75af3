/*
 * Result of a payment submission. The status string goes to GoDoughStatus, and the payment id and
 * success flag stay null and false until their setters are called.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughStatus;

public class PaymentsStatus extends GoDoughStatus {

    private String paymentId;
    private boolean wasSuccessful;

    public PaymentsStatus(String status) {
        super(status);
    }

    public String getPaymentId() {
        return this.paymentId;
    }

    public boolean isWasSuccessful() {
        return this.wasSuccessful;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public void setWasSuccessful(boolean wasSuccessful) {
        this.wasSuccessful = wasSuccessful;
    }
}
