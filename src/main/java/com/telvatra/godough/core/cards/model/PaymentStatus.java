/*
 * Extends GoDoughStatus, which receives the message, with a success flag for payment outcomes.
 */
package com.telvatra.godough.core.cards.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughStatus;

@AutoTestClass
public class PaymentStatus extends GoDoughStatus {

    /**
     * The constructor does not set this, so it stays false until setSuccessful(true).
     */
    private boolean successful;

    public PaymentStatus(String message) {
        super(message);
    }

    public boolean isSuccessful() {
        return successful;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }
}
