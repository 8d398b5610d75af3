/*
 * Request body for turning biometric sign-in on or off. The constructor sets the flag and the
 * credentials, while the device id and request token are set afterwards through setters.
 */
package com.telvatra.godough.core.prefmenu.model;

import com.telvatra.godough.core.model.GoDoughType;

/**
 * Request to turn biometric sign-in on (with the user's credentials and this device) or off.
 */
public class BiometricEnrollment implements GoDoughType {
    private boolean setupBiometric;
    private String username;
    private String password;
    private String deviceId;
    private String requestToken;

    /**
     * The device id and request token stay null until their setters run.
     */
    public BiometricEnrollment(boolean setupBiometric, String username, String password) {
        this.setupBiometric = setupBiometric;
        this.username = username;
        this.password = password;
    }

    public boolean isSetupBiometric() {
        return setupBiometric;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
