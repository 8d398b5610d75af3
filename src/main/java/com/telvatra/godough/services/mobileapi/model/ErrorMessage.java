/*
 * Mutable holder for an error's message text and a blocked flag, typed as a GoDoughType; the
 * fields stay null and false until their setters run.
 */
package com.telvatra.godough.services.mobileapi.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

@AutoTestClass
public class ErrorMessage implements GoDoughType {

    private String message;
    private boolean isBlocked;

    public String getMessage() {
        return message;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public void setBlocked(boolean blocked) {
        isBlocked = blocked;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
