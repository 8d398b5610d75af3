/*
 * Carries an error code plus an optional HTML body; the two-argument constructor leaves the body
 * null, so callers of getHTMLBody must handle null.
 */
package com.telvatra.godough.error;

public class GoDoughRedirectException extends GoDoughException {

    private static final long serialVersionUID = 1L;
    String errorHTMLBody;

    public GoDoughRedirectException(String errorMessage, int eCode) {
        super(errorMessage, eCode);
    }

    public GoDoughRedirectException(String errorMessage, int eCode, String errorHTMLBody) {
        super(errorMessage, eCode);
        this.errorHTMLBody = errorHTMLBody;
    }

    public String getHTMLBody(){
        return errorHTMLBody;
    }

}
