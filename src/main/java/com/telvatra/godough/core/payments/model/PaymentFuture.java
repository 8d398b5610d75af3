/*
 * Carries the inputs for a payment to be scheduled: source account and payee by id, a raw long
 * amount, the date as a Calendar, and optional notes and recurrence details. The add and edit
 * request types wrap it as their payload. It holds values only, and nothing ties the recurring
 * flag to whether recurrence info is present.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughType;

import java.util.Calendar;

public class PaymentFuture implements GoDoughType {

    private Boolean isPaymentRecurring;
    private String payFromAccountId;
    private String payeeId;
    private long paymentAmount;
    /**
     * The setter stores the caller's Calendar reference itself, so later changes the caller makes
     * to that object show through here.
     */
    private Calendar paymentDate;
    private PaymentNoteInfo paymentNoteInfo;
    private PaymentRecurringInfo recurringInfo;

    public Boolean getIsPaymentRecurring() {
        return isPaymentRecurring;
    }

    public String getPayFromAccountId() {
        return payFromAccountId;
    }

    public String getPayeeId() {
        return payeeId;
    }

    public long getPaymentAmount() {
        return paymentAmount;
    }

    public Calendar getPaymentDate() {
        return paymentDate;
    }

    public PaymentNoteInfo getPaymentNoteInfo() {
        return paymentNoteInfo;
    }

    public PaymentRecurringInfo getRecurringInfo() {
        return recurringInfo;
    }

    public void setIsPaymentRecurring(Boolean isPaymentRecurring) {
        this.isPaymentRecurring = isPaymentRecurring;
    }

    public void setPayFromAccountId(String payFromAccountId) {
        this.payFromAccountId = payFromAccountId;
    }

    public void setPayeeId(String payeeId) {
        this.payeeId = payeeId;
    }

    public void setPaymentAmount(long paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public void setPaymentDate(Calendar paymentDate) {
        this.paymentDate = paymentDate;
    }

    public void setPaymentNoteInfo(PaymentNoteInfo paymentNoteInfo) {
        this.paymentNoteInfo = paymentNoteInfo;
    }

    public void setRecurringInfo(PaymentRecurringInfo recurringInfo) {
        this.recurringInfo = recurringInfo;
    }

}
