package com.telvatra.godough.core.login.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * Outcome of an e-mail address update; message says why it was refused.
 */
@AutoTestClass
public class EmailUpdateStatus implements GoDoughType {

    private static final long serialVersionUID = 1L;

    private boolean success;

    private String message;

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }
}
