/*
 * Holds a one-time password together with a request token. It has no constructor of its own, so
 * both fields start null until their setters run. Nothing here checks either value.
 */
package com.telvatra.godough.core.zelle.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

@AutoTestClass
public class ZelleOnetimePasswordValidator implements GoDoughType {

    private String oneTimePassword;
    private String requestToken;


    public String getOneTimePassword() {
        return oneTimePassword;
    }

    public String getRequestToken() {
        return requestToken;
    }

    public void setOneTimePassword(String oneTimePassword) {
        this.oneTimePassword = oneTimePassword;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }

}
