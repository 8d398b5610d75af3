/*
 * Groups three free-text notes that can go with a payment: a check memo, an email comment and an
 * internal comment. Each is an independent String with a plain getter and setter, and each stays
 * null until set.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughType;

public class PaymentNoteInfo implements GoDoughType {

    private String checkMemo;
    private String emailComment;
    private String internalComment;

    public String getCheckMemo() {
        return checkMemo;
    }

    public String getEmailComment() {
        return emailComment;
    }

    public String getInternalComment() {
        return internalComment;
    }

    public void setCheckMemo(String checkMemo) {
        this.checkMemo = checkMemo;
    }

    public void setEmailComment(String emailComment) {
        this.emailComment = emailComment;
    }

    public void setInternalComment(String internalComment) {
        this.internalComment = internalComment;
    }

}
