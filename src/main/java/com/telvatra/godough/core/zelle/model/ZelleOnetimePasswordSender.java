/*
 * Request body for ZelleOTPSenderTask, carrying key, type and requestToken. The five-argument
 * constructor stores only those three fields. The no-argument constructor leaves all three null
 * for the setters to fill in. Nothing here checks the values before they are sent.
 */
package com.telvatra.godough.core.zelle.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

@AutoTestClass
public class ZelleOnetimePasswordSender implements GoDoughType {

    private String key;
    private String type;
    private String requestToken;

    public ZelleOnetimePasswordSender () {

    }

    public ZelleOnetimePasswordSender(String token, String key, String type, String isDefault, String requestToken){
        this.key = key;
        this.type = type;
        this.requestToken = requestToken;
    }

    public String getKey() {
        return key;
    }

    public String getRequestToken() {
        return requestToken;
    }

    public String getType() {
        return type;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }

    public void setType(String type) {
        this.type = type;
    }

}
