/*
 * Camera failure carrying a caller-chosen error code, adding nothing beyond GoDoughException.
 */
package com.telvatra.godough.error;

public class GoDoughCameraException extends GoDoughException {

    private static final long serialVersionUID = 1L;

    public GoDoughCameraException(String message, int eCode) {
        super(message, eCode);
    }
}
