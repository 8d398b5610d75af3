/*
 * One payment record: counterpart user name, date, amount as a long, type, status, note,
 * completion flag, confirmation, account name and id, and a payment request user token. Three
 * constructors cover an empty record, a field-by-field copy and the core payment fields. compareTo
 * gives a sort order: all pending records before all completed ones, and newest first within each
 * group.
 */
package com.telvatra.godough.core.zelle.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.Calendar;

@AutoTestClass
public class ZelleActivity implements GoDoughType, Comparable<ZelleActivity> {

    /**
     * String values for paymentType; setPaymentType stores any string without checking it against
     * these.
     */
    public static final String SEND_TYPE = "send";
    public static final String RECEIVED_TYPE = "received";
    public static final String REQUEST_TYPE = "request";

    private String accountName;
    private String userName;
    private Calendar paymentDate;
    private long paymentAmount;
    private String paymentType;
    private String status;
    private String note;
    private boolean completed;
    private String confirmation;
    private String accountId;
    private String paymentRequestUserToken;

    /**
     * Leaves every field null, 0 or false; the setters fill it in.
     */
    public ZelleActivity() {

    }

    /**
     * Copies every field. The Calendar reference is shared, not cloned, so changing the date
     * object in one record changes it in the other.
     */
    public ZelleActivity(ZelleActivity zelleActivity) {
        this.userName = zelleActivity.userName;
        this.paymentDate = zelleActivity.paymentDate;
        this.paymentAmount = zelleActivity.paymentAmount;
        this.paymentType = zelleActivity.paymentType;
        this.status = zelleActivity.status;
        this.note = zelleActivity.note;
        this.completed = zelleActivity.completed;
        this.confirmation = zelleActivity.confirmation;
        this.accountName = zelleActivity.accountName;
        this.accountId = zelleActivity.accountId;
        this.paymentRequestUserToken = zelleActivity.paymentRequestUserToken;
    }

    /**
     * Leaves accountName, accountId and paymentRequestUserToken null.
     */
    public ZelleActivity(String userName, Calendar paymentDate, long paymentAmount, String paymentType, String status, String note, boolean completed, String confirmation) {
        this.userName = userName;
        this.paymentDate = paymentDate;
        this.paymentAmount = paymentAmount;
        this.paymentType = paymentType;
        this.status = status;
        this.note = note;
        this.completed = completed;
        this.confirmation = confirmation;
    }

    /**
     * When both records have the same completion flag, the operands are reversed, so later dates
     * sort first. For example, completed A on the 3rd and completed B on the 5th give
     * B.date.compareTo(A.date) > 0, so B comes before A. Both dates must be non-null in that case.
     */
    @Override
    public int compareTo(ZelleActivity o) {
        if (o.isCompleted() == this.isCompleted()) {
            return o.getPaymentDate().compareTo(this.getPaymentDate());
        }
        else if (!this.isCompleted() && o.isCompleted()) {
            // This record is pending and the other completed, so pending records sort ahead.
            return -1;
        }
        else {
            // Reached only when this record is completed and the other is pending.
            return 1;
        }
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getConfirmation() {
        return confirmation;
    }

    public String getNote() {
        return note;
    }

    public long getPaymentAmount() {
        return paymentAmount;
    }

    public Calendar getPaymentDate() {
        return paymentDate;
    }

    public String getPaymentRequestUserToken() {
        return paymentRequestUserToken;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getStatus() {
        return status;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setConfirmation(String confirmation) {
        this.confirmation = confirmation;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPaymentAmount(long paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public void setPaymentDate(Calendar paymentDate) {
        this.paymentDate = paymentDate;
    }

    public void setPaymentRequestUserToken(String paymentRequestUserToken) {
        this.paymentRequestUserToken = paymentRequestUserToken;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
