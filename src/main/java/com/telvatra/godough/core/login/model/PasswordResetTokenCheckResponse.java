/*
 * Mutable holder for a message string and a token validity flag. The flag defaults to false until
 * setValidToken is called.
 */
package com.telvatra.godough.core.login.model;

import com.telvatra.godough.core.model.GoDoughType;

public class PasswordResetTokenCheckResponse implements GoDoughType {

    private String message;

    private boolean validToken;


    public PasswordResetTokenCheckResponse() {
        // Only calls Object's constructor, the same as the implicit default would.
        super();
    }

    public String getMessage() {
        return message;
    }

    public boolean isValidToken() {
        return validToken;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValidToken(boolean validToken) {
        this.validToken = validToken;
    }


}
