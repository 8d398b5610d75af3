/*
 * Mutable holder for a disclaimer text and a flag saying whether credentials are required, with a
 * no-argument constructor and plain getters and setters.
 */
package com.telvatra.godough.core.prefmenu.model;

import com.telvatra.godough.core.model.GoDoughType;

public class BiometricDetails implements GoDoughType {
    private String disclaimer;
    /**
     * Stays false until setCredentialsRequired is called.
     */
    private boolean credentialsRequired;

    public BiometricDetails() {

    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public boolean isCredentialsRequired() {
        return credentialsRequired;
    }

    public void setCredentialsRequired(boolean credentialsRequired) {
        this.credentialsRequired = credentialsRequired;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }
}
