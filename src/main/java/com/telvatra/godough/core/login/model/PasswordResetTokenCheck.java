/*
 * Mutable holder for a token value and a request token. The constructor sets the token value and
 * leaves the request token null until setRequestToken is called.
 */
package com.telvatra.godough.core.login.model;

import com.telvatra.godough.core.model.GoDoughType;

public class PasswordResetTokenCheck implements GoDoughType {

    private String requestToken;

    private String tokenValue;

    public PasswordResetTokenCheck(String tokenValue) {
        this.tokenValue = tokenValue;

    }

    public String getRequestToken() {
        return requestToken;
    }

    public String getTokenValue() {
        return tokenValue;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }

    public void setTokenValue(String tokenValue) {
        this.tokenValue = tokenValue;
    }


}
