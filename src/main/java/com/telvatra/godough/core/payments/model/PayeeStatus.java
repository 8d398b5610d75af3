/*
 * Holds the outcome of a payee operation as a text message and a success flag; the message stays
 * null and the flag false until their setters run.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

@AutoTestClass
public class PayeeStatus implements GoDoughType {

    private String message;
    private boolean wasSuccessful;

    public String getMessage() {
        return message;
    }

    public boolean isWasSuccessful() {
        return wasSuccessful;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setWasSuccessful(boolean wasSuccessful) {
        this.wasSuccessful = wasSuccessful;
    }
}
