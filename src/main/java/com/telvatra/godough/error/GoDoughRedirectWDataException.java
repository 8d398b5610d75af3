/*
 * Redirect exception that can also carry an arbitrary object, attached after construction through
 * setBundle. getBundle returns null until that call, and the HTML body follows the parent's rules.
 */
package com.telvatra.godough.error;

public class GoDoughRedirectWDataException extends GoDoughRedirectException {

    private static final long serialVersionUID = 1L;

    private Object bundle;

    public GoDoughRedirectWDataException(String errorMessage, int eCode) {
        super(errorMessage, eCode);
    }

    public GoDoughRedirectWDataException(String errorMessage, int eCode, String errorHTMLBody) {
        super(errorMessage, eCode, errorHTMLBody);
    }

    public Object getBundle() {
        return bundle;
    }

    public void setBundle(Object bundle) {
        this.bundle = bundle;
    }
}
