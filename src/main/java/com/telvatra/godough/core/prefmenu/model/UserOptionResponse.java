/*
 * Carries one success flag for a user option update, false until setSuccessful is called.
 */
package com.telvatra.godough.core.prefmenu.model;

import com.telvatra.godough.core.model.GoDoughType;

public class UserOptionResponse implements GoDoughType {
    private boolean isSuccessful;

    public UserOptionResponse() {
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public void setSuccessful(boolean successful) {
        this.isSuccessful = successful;
    }
}
