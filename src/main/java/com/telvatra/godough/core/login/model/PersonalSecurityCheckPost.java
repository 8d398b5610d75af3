/*
 * Mutable holder for an answer string and a request token. The constructor fills only the answer,
 * so the token is null until setRequestToken is called.
 */
package com.telvatra.godough.core.login.model;

import com.telvatra.godough.core.model.GoDoughType;

public class PersonalSecurityCheckPost implements GoDoughType {


    private String answer;

    private String requestToken;

    public PersonalSecurityCheckPost(String answer) {
        this.answer = answer;
    }

    public String getAnswer() {
        return answer;
    }

    public String getRequestToken() {
        return requestToken;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }

}
