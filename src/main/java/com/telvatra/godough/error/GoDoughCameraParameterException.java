/*
 * Camera parameter failure with a caller-supplied error code, otherwise identical to
 * GoDoughException.
 */
package com.telvatra.godough.error;

public class GoDoughCameraParameterException extends GoDoughException {

    private static final long serialVersionUID = 1L;

    public GoDoughCameraParameterException(String message, int eCode) {
        super(message, eCode);
    }
}
