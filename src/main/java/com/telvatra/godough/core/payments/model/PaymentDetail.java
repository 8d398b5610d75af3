/*
 * Describes one payment as it is read back: identifiers, amount, dates, payee, source account,
 * notes, recurrence and status, each stored through its own setter. Two derived getters pass the
 * raw amount and the processed date to FormatUtil on every call instead of caching the result, so
 * they follow the current field values. Nothing is validated or defaulted: every reference field
 * is null until set, and the amount starts at zero.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughProcessDate;
import com.telvatra.godough.core.model.GoDoughType;
import com.telvatra.godough.core.util.FormatUtil;

public class PaymentDetail implements GoDoughType {

    private String checkNumber;
    /**
     * Boxed, so it can be null when recurrence was never set, which is distinct from false; code
     * that unboxes it must check for null first.
     */
    private Boolean isPaymentRecurring;
    private PayFromAccountInfo payFromAccountInfo;
    private PaymentPayeeDetails payeeDetails;
    private String payeeId;
    /**
     * Raw amount as a long; the formatted getter reads this same field, so one setter call changes
     * both views.
     */
    private long paymentAmount;
    private String paymentCreateDate;
    private GoDoughProcessDate paymentDates;
    private String paymentId;
    private String paymentMethod;
    private PaymentNoteInfo paymentNoteInfo;
    private PaymentRecurringInfo recurringInfo;
    private String paymentStatus;

    public String getCheckNumber() {
        return checkNumber;
    }

    public Boolean getIsPaymentRecurring() {
        return isPaymentRecurring;
    }

    public PayFromAccountInfo getPayFromAccountInfo() {
        return payFromAccountInfo;
    }

    public PaymentPayeeDetails getPayeeDetails() {
        return payeeDetails;
    }

    public String getPayeeId() {
        return payeeId;
    }

    public long getPaymentAmount() {
        return paymentAmount;
    }

    /**
     * Computed afresh from paymentAmount on each call; the default of zero is formatted like any
     * other value rather than treated as missing.
     */
    public String getPaymentAmountFormatted() {
        return FormatUtil.formatToDollar(paymentAmount);
    }

    public String getPaymentCreateDate() {
        return paymentCreateDate;
    }

    /**
     * Needs paymentDates to be set, because with it null this call throws a NullPointerException
     * before FormatUtil is reached; only the processed date is formatted, not the scheduled one.
     */
    public String getPaymentDateMDYFormatted() {
        return FormatUtil.formatMonDayYear(paymentDates.getProcessedDate());
    }

    public GoDoughProcessDate getPaymentDates() {
        return paymentDates;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public PaymentNoteInfo getPaymentNoteInfo() {
        return paymentNoteInfo;
    }

    /**
     * The accessor pair is named PaymentRecurringInfo while the field is recurringInfo, and
     * PaymentFuture uses getRecurringInfo for the same type.
     */
    public PaymentRecurringInfo getPaymentRecurringInfo() {
        return recurringInfo;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setCheckNumber(String checkNumber) {
        this.checkNumber = checkNumber;
    }

    public void setIsPaymentRecurring(Boolean isPaymentRecurring) {
        this.isPaymentRecurring = isPaymentRecurring;
    }

    public void setPayFromAccountInfo(PayFromAccountInfo payFromAccountInfo) {
        this.payFromAccountInfo = payFromAccountInfo;
    }

    public void setPayeeDetails(PaymentPayeeDetails payeeDetails) {
        this.payeeDetails = payeeDetails;
    }

    public void setPayeeId(String payeeId) {
        this.payeeId = payeeId;
    }

    public void setPaymentAmount(long paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public void setPaymentCreateDate(String paymentCreateDate) {
        this.paymentCreateDate = paymentCreateDate;
    }

    public void setPaymentDates(GoDoughProcessDate paymentDates) {
        this.paymentDates = paymentDates;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPaymentNoteInfo(PaymentNoteInfo paymentNoteInfo) {
        this.paymentNoteInfo = paymentNoteInfo;
    }

    public void setPaymentRecurringInfo(PaymentRecurringInfo recurringInfo) {
        this.recurringInfo = recurringInfo;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    /**
     * Inner (non-static) class, so each instance needs an enclosing PaymentDetail; its amount is a
     * String, unlike the long amount of the outer payment.
     */
    public class ServiceFeeInfo {
        private String amount;
        private String description;

        public String getAmount() {
            return amount;
        }

        public String getDescription() {
            return description;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

}
