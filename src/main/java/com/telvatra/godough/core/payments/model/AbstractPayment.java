/*
 * Base payment model holding ids, payee and pay-from details, process dates, an amount and status
 * strings, with formatted getters for display. Subclasses supply getPaymentTimeframe, and isPast
 * combines it with the processed date and the current day to split payments into past and pending.
 * compareTo builds on isPast to order a list with pending payments first and, within each group,
 * the most recently processed first.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughProcessDate;
import com.telvatra.godough.core.model.GoDoughType;
import com.telvatra.godough.core.util.DateUtils;
import com.telvatra.godough.core.util.FormatUtil;

import java.util.Calendar;

@AutoTestClass
public abstract class AbstractPayment implements GoDoughType, Comparable<AbstractPayment> {
    private String paymentId;
    private PaymentPayeeDetails payeeDetails;
    private PayFromAccountInfo payFromAccountInfo;
    private String payeeId;
    private GoDoughProcessDate paymentDates;
    /**
     * The amount is held as a long and passed unchanged to FormatUtil.formatToDollar for display.
     */
    private long paymentAmount;
    private String paymentStatus;
    private String paymentMethod;
    /**
     * A boxed Boolean, so it is null until set; callers that unbox it must check for null first.
     */
    private Boolean isPaymentRecurring;

    public AbstractPayment() {
    }

    /**
     * Shallow copy: object fields such as payeeDetails, payFromAccountInfo and paymentDates are
     * shared with src, so mutating one of them through either payment shows in both.
     */
    public AbstractPayment(AbstractPayment src) {
        this.paymentId = src.paymentId;
        this.payeeDetails = src.payeeDetails;
        this.payFromAccountInfo = src.payFromAccountInfo;
        this.payeeId = src.payeeId;
        this.paymentDates = src.paymentDates;
        this.paymentAmount = src.paymentAmount;
        this.paymentStatus = src.paymentStatus;
        this.paymentMethod = src.paymentMethod;
        this.isPaymentRecurring = src.isPaymentRecurring;
    }

    @Override
    public int compareTo(AbstractPayment another) {
        // isPast reads the clock on every call, so the relative order of the same two payments can
        // change once the day rolls over. In the same group the arguments are reversed, so a later
        // processed date sorts ahead of an earlier one.
        if (another.isPast() == isPast()) {
            return another.getPaymentDates().getProcessedDate().compareTo(getPaymentDates().getProcessedDate());
        } else if (isPast()) {
            return 1;
        }
        return -1;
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

    public String getPaymentAmountFormatted() {
        return FormatUtil.formatToDollar(paymentAmount);
    }

    /**
     * Reads paymentDates directly, so it needs dates to have been set.
     */
    public String getPaymentDateDwFormatted() {
        return FormatUtil.formatDw(paymentDates.getProcessedDate());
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

    public String getPaymentStatus() {
        return paymentStatus;
    }

    // "historical" marks the payment as past regardless of its processed date
    public abstract String getPaymentTimeframe();

    public boolean isPast() {
        // A payment processed before the start of the current day is past,
        // otherwise it is still considered pending
        Calendar pendingDate = DateUtils.setCalendarToDayStart(Calendar.getInstance());

        // The timeframe test comes first and short-circuits, so a historical payment counts as
        // past without its processed date being read.
        return getPaymentTimeframe().equals("historical") || getPaymentDates().getProcessedDate().before(pendingDate);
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

    public void setPaymentDates(GoDoughProcessDate paymentDates) {
        this.paymentDates = paymentDates;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }
}
