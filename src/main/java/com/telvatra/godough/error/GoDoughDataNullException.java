/*
 * Signals missing data, passing message and error code straight to GoDoughException.
 */
package com.telvatra.godough.error;

public class GoDoughDataNullException extends GoDoughException {

    public GoDoughDataNullException(String message, int eCode) {
        super(message, eCode);
    }

}
