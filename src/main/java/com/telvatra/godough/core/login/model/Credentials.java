/*
 * Holds the sign-in fields that Gson turns into the authentication request body. The constructor
 * fills the date, salt and handshake from a PasswordResetAuthentication made with the same user
 * name, FI number and shared secret; setters add the password, a biometric token, a device id or
 * the request token afterwards.
 */
package com.telvatra.godough.core.login.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * Sign-in request: user ID and password, or a biometric token and device id. The FI's shared
 * secret is not sent; it only feeds the handshake, built as for a password reset.
 */
@AutoTestClass
public class Credentials implements GoDoughType {

    private static final long serialVersionUID = 1L;

    private String userName;

    private String password;

    /**
     * FI number, also an input to the handshake.
     */
    private int fiNumber;

    private boolean rememberMe;

    private String token;

    private String deviceId;

    /**
     * This and the next two fields are copied once from the handshake source; setUserName later
     * does not recompute them.
     */
    private String dateTime;

    private String salt;

    private String handshake;

    /**
     * Set by MobileApiLogin.authenticate just before the body is serialized.
     */
    private String requestToken;

    public Credentials(String userName, String password, int fiNumber, String sharedSecret, boolean rememberMe) {
        this.userName = userName;
        this.password = password;
        this.fiNumber = fiNumber;
        this.rememberMe = rememberMe;
        PasswordResetAuthentication handshakeSource = new PasswordResetAuthentication(userName, fiNumber, sharedSecret);
        dateTime = handshakeSource.getDateTime();
        salt = handshakeSource.getSalt();
        handshake = handshakeSource.getHandshake();
    }

    public String getUserName() {
        return userName;
    }

    public boolean isRememberMe() {
        return rememberMe;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRememberMe(boolean rememberMe) {
        this.rememberMe = rememberMe;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
