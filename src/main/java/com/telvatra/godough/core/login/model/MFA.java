/*
 * Read-only view of the server's MFA state: all fields except requestToken lack setters, so they
 * only hold what was put there when the object was built. The three flags tell which case applies,
 * and the questions, collectQuestions and phones carry that case's data.
 */
package com.telvatra.godough.core.login.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

/**
 * MFA state of the session: a challenge with two questions to answer, or a request to collect new
 * questions (from collectQuestions) and/or phone numbers.
 */
@AutoTestClass
public class MFA implements GoDoughType {

    private static final long serialVersionUID = 1L;

    private boolean challenged;

    private boolean collect;

    private boolean collectPhone;

    private MFAQuestion questionOne;

    private MFAQuestion questionTwo;

    private List<MFAQuestion> collectQuestions;

    /**
     * Only read here; MFARecollect has a field of the same name with a setter, so the id can be
     * carried into the reply.
     */
    private String riskTransactionId;

    private List<MFAPhone> phones;

    private String requestToken;

    public List<MFAQuestion> getCollectQuestions() {
        return collectQuestions;
    }

    public List<MFAPhone> getPhones() {
        return phones;
    }

    public MFAQuestion getQuestionOne() {
        return questionOne;
    }

    public MFAQuestion getQuestionTwo() {
        return questionTwo;
    }

    public String getRiskTransactionId() {
        return riskTransactionId;
    }

    public boolean isChallenged() {
        return challenged;
    }

    public boolean isCollect() {
        return collect;
    }

    public boolean isCollectPhone() {
        return collectPhone;
    }

    /**
     * The only mutator, so the request token is the one value the app itself puts on this object.
     */
    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }
}
