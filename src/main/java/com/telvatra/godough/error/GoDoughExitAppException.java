/*
 * GoDoughException subtype whose caller supplies both the message and the error code.
 */
package com.telvatra.godough.error;

public class GoDoughExitAppException extends GoDoughException {

    public GoDoughExitAppException(String detailMessage, int eCode) {
        super(detailMessage, eCode);
    }
}
