/*
 * Mutable holder for a phone number, a carrier id, a text message preference flag and a request
 * token. Each is read and written through a plain getter and setter that performs no checks.
 */
package com.telvatra.godough.core.login.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * Make a request to self-enroll into GoDough for a specified phone number
 */
@AutoTestClass
public class SelfEnrollmentRequest implements GoDoughType {

    /**
     * Defaults to 0 when never set; nothing here checks it against a range.
     */
    private int carrierId;

    private String phoneNumber;

    /**
     * Defaults to false until setReceivingTextMessages is called.
     */
    private boolean isReceivingTextMessages;

    private String requestToken;

    public int getCarrierId() {
        return carrierId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRequestToken() {
        return requestToken;
    }

    public boolean isReceivingTextMessages() {
        return isReceivingTextMessages;
    }

    public void setCarrierId(int carrierId) {
        this.carrierId = carrierId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setReceivingTextMessages(boolean isReceivingTextMessages) {
        this.isReceivingTextMessages = isReceivingTextMessages;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }
}
