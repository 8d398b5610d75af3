package com.telvatra.godough.core.login.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughRedirect;
import com.telvatra.godough.core.model.GoDoughType;

@AutoTestClass
public class MFAResponse implements GoDoughType {

    /**
     * The no-arg constructor leaves both flags false and message and redirect null.
     */
    private boolean isBlocked;

    private String message;

    private GoDoughRedirect redirect;

    private boolean isSuccess;

    public MFAResponse() {
    }

    /**
     * Constructs a response with a RedirectType specified. Response will indicate success.
     *
     * @param redirectType
     */
    public MFAResponse(GoDoughRedirect.RedirectType redirectType) {
        // Redirect is always non-null after this constructor.
        this.isSuccess = true;
        this.redirect = new GoDoughRedirect(redirectType);
    }


    /**
     * Constructs a response with a redirect specified. Response will indicate success.
     *
     * @param redirect
     */
    public MFAResponse(GoDoughRedirect redirect) {
        // A null redirect passed in is kept as is; success is still true.
        this.isSuccess = true;
        this.redirect = redirect;
    }

    /**
     * Constructs a response with indication of success specified. Redirect is set to
     * go to RedirectType.HOME.
     *
     * @param isSuccess
     */
    public MFAResponse(Boolean isSuccess) {
        // Unboxing a null Boolean here throws NullPointerException.
        this.isSuccess = isSuccess;
        this.redirect = new GoDoughRedirect(GoDoughRedirect.RedirectType.HOME);
    }

    /**
     * Constructs is!Success response. isBlocked specified status of the current user.
     * Message specifies the error message to return to the user.
     *
     * @param isBlocked
     * @param message   User-friendly error message to display
     */
    public MFAResponse(boolean isBlocked, String message) {
        // isSuccess stays false and redirect stays null on this path.
        this.isBlocked = isBlocked;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public GoDoughRedirect getRedirect() {
        return redirect;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setBlocked(boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRedirect(GoDoughRedirect redirect) {
        this.redirect = redirect;
    }

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
