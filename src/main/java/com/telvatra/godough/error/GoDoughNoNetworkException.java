package com.telvatra.godough.error;

/**
 * GoDough No Network Exception. This exception should be thrown for any
 * error that is caused by the device not having a network connection.
 * 
 */

public class GoDoughNoNetworkException extends GoDoughException {

    private static final long serialVersionUID = 1L;

    /**
     * Both constructors use this, so every instance reports 5002.
     */
    public static final int ECODE = 5002;

    public GoDoughNoNetworkException(String errorMessage) {
        super(errorMessage, ECODE);
    }

    public GoDoughNoNetworkException(String errorMessage, Throwable cause) {
        super(errorMessage, cause, ECODE);
    }
}
