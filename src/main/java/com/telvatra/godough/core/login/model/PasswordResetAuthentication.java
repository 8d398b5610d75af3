/*
 * Builds password reset parameters when it is constructed. It stamps the current UTC time as an
 * ISO-style string and draws a random UUID salt. It then hashes the customer id, a compact UTC
 * time, the salt and the connectTo string with SHA-256 into a 64-digit hex handshake. The other
 * fields are plain properties filled in later through setters. Salt, dateTime and handshake all
 * come from one instant, so changing one of them through its setter leaves the handshake no longer
 * derived from the current values.
 */
package com.telvatra.godough.core.login.model;

import android.annotation.SuppressLint;

import com.telvatra.godough.core.model.GoDoughType;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Password reset parameters, including the hand-shake built from a random salt and the current UTC time
 */
public class PasswordResetAuthentication implements GoDoughType {

    /**
     * The quoted T and Z are literal characters; with the UTC zone set below, the output is in
     * UTC.
     */
    private final static String FORMAT_DATE = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /**
     * Digits only with the month first. This format feeds the hashed handshake input, not the
     * dateTime field.
     */
    private final static String FORMAT_DATE_HS = "MMddyyyyHHmmss";

    private String email;

    //ISO 8601 UTC
    private String dateTime;

    //SHA-256 hex of the hand-shake input
    private String handshake;

    private String messageSubject;

    private String phoneNumber;

    //random UUID used in the hand-shake
    private String salt;

    private String userName;

    //do we have a valid token yet?
    private Boolean hasToken;

    @SuppressLint("SimpleDateFormat")
    public PasswordResetAuthentication(String userName, int customerId, String connectTo) {

        this.userName = userName;
        // A new random UUID for each instance, so two objects built in the same second still get
        // different handshakes.
        salt = UUID.randomUUID().toString();

        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // One Date is read once and used for both formats, so dateTime and the hashed time agree
        // to the second.
        Date dNow = Calendar.getInstance().getTime();
        dateTime = sdf.format(dNow);

        try {
            SimpleDateFormat sdfHs = new SimpleDateFormat(FORMAT_DATE_HS);
            sdfHs.setTimeZone(TimeZone.getTimeZone("UTC"));

            // Integer.toString gives the id without padding, so id 7 contributes 7. The parts are
            // joined with no separator.
            String handshakeTest = Integer.toString(customerId) + sdfHs.format(dNow) + salt + connectTo;
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.reset();
            // getBytes uses the platform default charset. A SHA-256 digest is always 32 bytes.
            byte[] digest = md.digest(handshakeTest.getBytes());
            String enc = bin2hex(digest);
            this.handshake = enc;


        } catch (NoSuchAlgorithmException e) {
            // If SHA-256 is unavailable, the stack trace is printed and handshake stays null.
            e.printStackTrace();
        }

    }

    private static String bin2hex(byte[] data) {
        // Signum 1 treats the bytes as unsigned. toString(16) drops leading zeros, so a digest
        // whose first byte is 0x0F gives 63 digits and needs one zero added.
        String bInt = new BigInteger(1, data).toString(16);
        // zero fill up to 64 chars here
        while (bInt.length() < 64) {
            bInt = "0" + bInt;
        }
        return bInt;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getEmail() {
        return email;
    }


    public String getHandshake() {
        return handshake;
    }

    public Boolean getHasToken() {
        return hasToken;
    }

    public String getMessageSubject() {
        return messageSubject;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getSalt() {
        return salt;
    }

    public String getUserName() {
        return userName;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }


    public void setEmail(String email) {
        this.email = email;
    }

    public void setHandshake(String handshake) {
        this.handshake = handshake;
    }

    public void setHasToken(Boolean hasToken) {
        this.hasToken = hasToken;
    }

    public void setMessageSubject(String messageSubject) {
        this.messageSubject = messageSubject;
    }


    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }


    public void setSalt(String salt) {
        this.salt = salt;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


}
