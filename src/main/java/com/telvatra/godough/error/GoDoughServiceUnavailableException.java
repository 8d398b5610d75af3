package com.telvatra.godough.error;

/**
 * GoDough Service Unavailable Exception. This exception should be thrown when the service (json file url)
 * is not available.
 * 
 */
public class GoDoughServiceUnavailableException extends GoDoughException {

    private static final long serialVersionUID = 1L;

    /**
     * This is the same value as GoDoughApiUnavailableException.ECODE.
     */
    public static final int ECODE = 5003;

    public GoDoughServiceUnavailableException(String errorMessage) {
        super(errorMessage, ECODE);
    }

    public GoDoughServiceUnavailableException(String errorMessage, int eCode) {
        super(errorMessage, eCode);
    }

    public GoDoughServiceUnavailableException(String errorMessage, Throwable cause) {
        super(errorMessage, cause, ECODE);
    }
}
