/*
 * Surface-related failure with a caller-supplied message and error code, adding nothing to
 * GoDoughException.
 */
package com.telvatra.godough.error;

public class GoDoughtSurfaceException extends GoDoughException {

    private static final long serialVersionUID = 1L;

    public GoDoughtSurfaceException(String message, int eCode) {
        super(message, eCode);

    }
}
