/*
 * Mutable result holder for a biometric enrollment call: a token, a success flag, a message and a
 * flag for whether biometric setup should go ahead, each with a getter and setter.
 */
package com.telvatra.godough.core.prefmenu.model;

import com.telvatra.godough.core.model.GoDoughType;

public class BiometricEnrollmentResponse implements GoDoughType {
    String token;
    boolean setupBiometric;
    boolean success;
    String message;

    public BiometricEnrollmentResponse() {
        // setupBiometric starts true while success keeps Java's false default, so a fresh instance
        // asks for setup until setSetupBiometric(false) is called.
        this.setupBiometric = true;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public boolean isSetupBiometric() {
        return setupBiometric;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSetupBiometric(boolean setupBiometric) {
        this.setupBiometric = setupBiometric;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
