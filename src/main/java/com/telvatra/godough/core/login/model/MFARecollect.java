/*
 * Collects what the user enters when new security questions are gathered: three question slots,
 * the phones, riskTransactionId and requestToken, all written through setters.
 */
package com.telvatra.godough.core.login.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

/**
 * The user's new security questions with answers, and phone numbers when those were asked for.
 */
@AutoTestClass
public class MFARecollect implements GoDoughType {

    private static final long serialVersionUID = 1L;

    /**
     * Each slot holds its answer inside the MFAQuestion. MFAQuestion equality ignores the answer,
     * so two slots with the same id and text compare equal even when the answers differ.
     */
    private MFAQuestion questionOne;

    private MFAQuestion questionTwo;

    private MFAQuestion questionThree;

    private String riskTransactionId;

    /**
     * Stays null unless setPhones is called. The getter returns the stored list itself, not a
     * copy.
     */
    private List<MFAPhone> phones;

    private String requestToken;

    public List<MFAPhone> getPhones() {
        return phones;
    }

    public MFAQuestion getQuestionOne() {
        return questionOne;
    }

    public MFAQuestion getQuestionThree() {
        return questionThree;
    }

    public MFAQuestion getQuestionTwo() {
        return questionTwo;
    }

    public void setPhones(List<MFAPhone> phones) {
        this.phones = phones;
    }

    public void setQuestionOne(MFAQuestion questionOne) {
        this.questionOne = questionOne;
    }

    public void setQuestionThree(MFAQuestion questionThree) {
        this.questionThree = questionThree;
    }

    public void setQuestionTwo(MFAQuestion questionTwo) {
        this.questionTwo = questionTwo;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }

    public void setRiskTransactionId(String riskTransactionId) {
        this.riskTransactionId = riskTransactionId;
    }
}
