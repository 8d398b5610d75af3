/*
 * Describes how a recurring payment repeats: frequency, day of week, number of payments or an
 * open-ended series, expiry date, and the day-of-month choices. The day-of-month choices live in
 * one list of inner DayInfoForMonthlyFrequency objects, which three setters fill: from a list as
 * given, from a single day, or from a two-slot array. Both int-based setters map -1 to the
 * last-business-day flag and otherwise store the day unchanged. Each setter replaces the whole
 * list rather than appending to it.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PaymentRecurringInfo implements GoDoughType {

    private List<DayInfoForMonthlyFrequency> dayInfoForMonthlyFrequencies;
    /**
     * Boxed values let the series length stay null when it was never set, which is distinct from
     * false or zero.
     */
    private Boolean isSeriesInfinite;
    private Integer numberOfPayments;
    private String paymentDayOfWeek;
    private String recurringFrequency;
    private Calendar seriesExpirationDate;

    public List<DayInfoForMonthlyFrequency> getDayInfoForMonthlyFrequencies() {
        return dayInfoForMonthlyFrequencies;
    }

    public Boolean getIsSeriesInfinite() {
        return isSeriesInfinite;
    }

    public Integer getNumberOfPayments() {
        return numberOfPayments;
    }

    public String getPaymentDayOfWeek() {
        return paymentDayOfWeek;
    }

    public String getRecurringFrequency() {
        return recurringFrequency;
    }

    public Calendar getSeriesExpirationDate() {
        return seriesExpirationDate;
    }

    /**
     * Reads exactly the first two entries: a shorter array throws ArrayIndexOutOfBoundsException,
     * and entries past index 1 are ignored. For example, {15, -1} gives two entries: day 15 with
     * the flag false, then the flag true with the day left null.
     */
    public void setDayArrayForTwiceMonthly(int[] dayArrayForTwiceMonthly) {
        List<DayInfoForMonthlyFrequency> dayInfoForMonthlyFrequencies = new ArrayList<>();

        // j is a fixed bound of two, so there is one pass per array slot read.
        for (int i = 0, j = 2; i < j; ++i) {
            DayInfoForMonthlyFrequency dayInfo = new DayInfoForMonthlyFrequency();

            // -1 marks the last business day of the month
            if (dayArrayForTwiceMonthly[i] == -1) {
                dayInfo.setMakePaymentOnLastBusinessDayOfMonth(true);
            } else {
                dayInfo.setPaymentDayOfMonth(dayArrayForTwiceMonthly[i]);
                dayInfo.setMakePaymentOnLastBusinessDayOfMonth(false);
            }

            dayInfoForMonthlyFrequencies.add(dayInfo);
        }

        setDayInfoForMonthlyFrequencies(dayInfoForMonthlyFrequencies);
    }

    /**
     * Builds a one-entry list from a single day. The argument is unboxed for the comparison, so a
     * null Integer throws NullPointerException. For example, 1 gives day 1 with the flag false,
     * and -1 gives the flag true with the day left null.
     */
    public void setDayInfoForMonthlyFrequencies(Integer dayInfoForMonthlyFrequency) {
        DayInfoForMonthlyFrequency dayInfo = new DayInfoForMonthlyFrequency();
        boolean makePaymentOnLastBusinessDayOfMonth = false;
        if (dayInfoForMonthlyFrequency == -1) {
            makePaymentOnLastBusinessDayOfMonth = true;
        } else {
            dayInfo.setPaymentDayOfMonth(dayInfoForMonthlyFrequency);
        }
        dayInfo.setMakePaymentOnLastBusinessDayOfMonth(makePaymentOnLastBusinessDayOfMonth);
        List<DayInfoForMonthlyFrequency> dayInfoForMonthlyFrequencies = new ArrayList<>();
        dayInfoForMonthlyFrequencies.add(dayInfo);
        setDayInfoForMonthlyFrequencies(dayInfoForMonthlyFrequencies);
    }

    public void setDayInfoForMonthlyFrequencies(List<DayInfoForMonthlyFrequency> dayInfoForMonthlyFrequencies) {
        this.dayInfoForMonthlyFrequencies = dayInfoForMonthlyFrequencies;
    }

    public void setIsSeriesInfinite(Boolean isSeriesInfinite) {
        this.isSeriesInfinite = isSeriesInfinite;
    }

    public void setNumberOfPayments(Integer numberOfPayments) {
        this.numberOfPayments = numberOfPayments;
    }

    public void setPaymentDayOfWeek(String paymentDayOfWeek) {
        this.paymentDayOfWeek = paymentDayOfWeek;
    }

    public void setRecurringFrequency(String recurringFrequency) {
        this.recurringFrequency = recurringFrequency;
    }

    public void setSeriesExpirationDate(Calendar seriesExpirationDate) {
        this.seriesExpirationDate = seriesExpirationDate;
    }

    /**
     * Inner (non-static) class, so each instance belongs to an enclosing PaymentRecurringInfo; the
     * setters above can create entries with a plain new because they are instance methods. In
     * entries built by those setters, a set flag always comes with a null day.
     */
    public class DayInfoForMonthlyFrequency implements GoDoughType {
        private boolean MakePaymentOnLastBusinessDayOfMonth;
        private Integer paymentDayOfMonth;

        public Integer getPaymentDayOfMonth() {
            return paymentDayOfMonth;
        }

        public boolean isMakePaymentOnLastBusinessDayOfMonth() {
            return MakePaymentOnLastBusinessDayOfMonth;
        }

        public void setMakePaymentOnLastBusinessDayOfMonth(boolean makePaymentOnLastBusinessDayOfMonth) {
            MakePaymentOnLastBusinessDayOfMonth = makePaymentOnLastBusinessDayOfMonth;
        }

        public void setPaymentDayOfMonth(Integer paymentDayOfMonth) {
            this.paymentDayOfMonth = paymentDayOfMonth;
        }

    }

}
