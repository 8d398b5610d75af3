package com.telvatra.godough.error;

/**
 * GoDough Credentials Exception. This exception should be thrown for any
 * error related to credentials
 * 
 */

public class GoDoughCredentialsException extends GoDoughException {

    /**
     * This is set only at construction and is independent of the error code.
     */
    private boolean isBlocked;
    /**
     * These are HTTP status values that callers may pass as eCode.
     */
    public static final int FORBIDDEN = 403;
    public static final int UNAUTHORIZED = 401;
    private static final long serialVersionUID = 1L;

    public GoDoughCredentialsException(String message, int eCode, boolean isBlocked) {
        super(message, eCode);
        this.isBlocked = isBlocked;
    }

    public boolean isBlocked() {
        return isBlocked;
    }
}
