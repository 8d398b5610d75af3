package com.telvatra.godough.core.login.model;

import com.telvatra.godough.core.model.GoDoughType;

/**
 * One of the user's security questions, asked during a password reset.
 */
public class PersonalSecurityCheckGetResponse implements GoDoughType {

    private String question;

    public String getQuestion() {
        return question;
    }
}
