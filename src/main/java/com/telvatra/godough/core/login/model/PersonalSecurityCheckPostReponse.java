package com.telvatra.godough.core.login.model;

import com.telvatra.godough.core.model.AbstractResponse;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * Adds only the attempts flag to AbstractResponse; it stays false until set.
 */
public class PersonalSecurityCheckPostReponse extends AbstractResponse implements GoDoughType {


    /**
     * Set to true if the user has exceeded the number of attempts.
     */
    private boolean exceededAttempts;

    public boolean isExceededAttempts() {
        return exceededAttempts;
    }

    public void setExceededAttempts(boolean exceededAttempts) {
        this.exceededAttempts = exceededAttempts;
    }

}
