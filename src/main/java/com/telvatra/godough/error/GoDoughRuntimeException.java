/*
 * Mirrors GoDoughException with the same code-carrying constructors, but it extends
 * RuntimeException directly, so a catch of GoDoughException does not catch it. Both constructors
 * overwrite the default code of 0.
 */
package com.telvatra.godough.error;

/**
 * GoDough Runtime Exception. This exception should be thrown for any
 * unexpected error.
 * 
 */

public class GoDoughRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;
    private int mErrorCode = 0;

    public GoDoughRuntimeException(String detailMessage, int errorCode) {
        super(detailMessage);
        mErrorCode = errorCode;
    }

    public GoDoughRuntimeException(String detailMessage, Throwable throwable, int eCode) {
        super(detailMessage, throwable);
        mErrorCode = eCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
