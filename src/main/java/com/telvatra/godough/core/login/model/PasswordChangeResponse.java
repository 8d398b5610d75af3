/*
 * Extends AbstractResponse with a token string and a token message, each with a getter and a
 * setter.
 */
package com.telvatra.godough.core.login.model;

import com.telvatra.godough.core.model.AbstractResponse;
import com.telvatra.godough.core.model.GoDoughType;

public class PasswordChangeResponse extends AbstractResponse implements GoDoughType {

    private static final long serialVersionUID = 1L;

    private boolean removeToken;

    /**
     * Stays null until setToken is called.
     */
    private String token;

    private String tokenMessage;

    public String getToken() {
        return token;
    }

    public String getTokenMessage() {
        return tokenMessage;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenMessage(String tokenMessage) {
        this.tokenMessage = tokenMessage;
    }


}
