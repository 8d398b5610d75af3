package com.telvatra.godough.core.payments.utils;

import com.telvatra.godough.core.payments.model.PaymentRecurringInfo;
import com.telvatra.godough.core.payments.model.PaymentRecurringInfo.DayInfoForMonthlyFrequency;
import com.telvatra.godough.core.payments.payments.recurrence.PaymentRecurrence;
import com.telvatra.godough.core.payments.payments.recurrence.PaymentRecurrenceFormatter;

import java.util.Calendar;

public class RecurrenceUtils {
    /**
     * Writes only the fields for the given frequency and leaves the others as they were. A freq
     * outside 0–8 leaves all day fields untouched. Frequencies 3–8 need at least one day-info
     * entry, or get(0) throws.
     */
    public static void copyRecurringInfoToRecurrence(Calendar nextPaymentDate, PaymentRecurringInfo recurringInfo, PaymentRecurrence recurrence) {
        // We only really set the parameters that are meaningful
        // for the payment recurrence
        recurrence.freq = PaymentRecurrenceFormatter.frequencyFromAPI(recurringInfo.getRecurringFrequency());
        switch (recurrence.freq) {
            case 0:
            case 1:
            case 2:
                // for these frequencies, we are using the "byday" property to hold the preapproved
                // payment day of the week
                recurrence.bydayCount = 1;
                recurrence.byday = new int[recurrence.bydayCount];
                recurrence.byday[0] = PaymentRecurrenceFormatter.dowFromAPI(recurringInfo.getPaymentDayOfWeek());
                break;
            case 3:
                // for this frequency, we are using the "bymonthday" property to hold the day that you want the
                // preapproved payment to go out. It has 2 days
                recurrence.bymonthdayCount = 2;
                recurrence.bymonthday = new int[2];
                // If onlastday for the first date is set, we copy the next payment date's day
                // for the date of payment.
                DayInfoForMonthlyFrequency firstDayInfo = recurringInfo.getDayInfoForMonthlyFrequencies().get(0);
                // Unlike the second day, a last-business-day first entry takes the next payment
                // date's day rather than -1. For example, a next date on the 30th gives 30.
                if (firstDayInfo.isMakePaymentOnLastBusinessDayOfMonth()) {
                    recurrence.bymonthday[0] = nextPaymentDate.get(Calendar.DAY_OF_MONTH);
                }
                else {
                    recurrence.bymonthday[0] = recurringInfo.getDayInfoForMonthlyFrequencies().get(0).getPaymentDayOfMonth();
                }
                // Only the first two entries are read, and any more are ignored.
                if (recurringInfo.getDayInfoForMonthlyFrequencies().size() >= 2) {
                    DayInfoForMonthlyFrequency secondDayInfo = recurringInfo.getDayInfoForMonthlyFrequencies().get(1);
                    if (secondDayInfo.isMakePaymentOnLastBusinessDayOfMonth()) {
                        // set it to a magic value for "last day of month".
                        recurrence.bymonthday[1] = -1;
                    }

                    else {
                        recurrence.bymonthday[1] = recurringInfo.getDayInfoForMonthlyFrequencies().get(1).getPaymentDayOfMonth();
                    }
                }
                else {
                    // only one entry in the day info list: fall back to "last day of month"
                    recurrence.bymonthday[1] = -1;
                }
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                // for all these, we are still using the "bymonthday" property to hold the day that you
                // want the preapproved payment to go out. All these have only one day
                recurrence.bydayCount = 0;
                // bydayCount was zeroed first so that any byday array left from earlier use is not
                // counted.
                recurrence.bymonthdayCount = 1;
                recurrence.bymonthday = new int[1];
                DayInfoForMonthlyFrequency dayInfo = recurringInfo.getDayInfoForMonthlyFrequencies().get(0);
                if (dayInfo.isMakePaymentOnLastBusinessDayOfMonth()) {
                    // set it to a magic value for "last day of month".
                    recurrence.bymonthday[0] = -1;
                }
                else {
                    recurrence.bymonthday[0] = recurringInfo.getDayInfoForMonthlyFrequencies().get(0).getPaymentDayOfMonth();
                }
                break;
            case 8:
                // set the months
                recurrence.bymonthCount = 1;
                recurrence.bymonth = new int[1];
                recurrence.bymonth[0] = nextPaymentDate.get(Calendar.MONTH) + 1; // calendar month is zero-based, RFC month is 1-based

                // we are still using the "bymonthday" property to hold the day that you
                // want the preapproved payment to go out. It has only one day
                recurrence.bydayCount = 0;
                recurrence.bymonthdayCount = 1;
                recurrence.bymonthday = new int[1];
                dayInfo = recurringInfo.getDayInfoForMonthlyFrequencies().get(0);
                if (dayInfo.isMakePaymentOnLastBusinessDayOfMonth()) {
                    // set it to a magic value for "last day of month".
                    recurrence.bymonthday[0] = -1;
                }
                else {
                    recurrence.bymonthday[0] = recurringInfo.getDayInfoForMonthlyFrequencies().get(0).getPaymentDayOfMonth();
                }
                break;
        }

        // The intervals table must have an entry for every freq set above, or intValue() fails.
        recurrence.interval = PaymentRecurrenceFormatter.intervals.get(recurrence.freq).intValue();

        // end date and stuff
        if (recurringInfo.getIsSeriesInfinite()) {
            // A count of 0 together with a null until means the series has no end. Otherwise
            // exactly one of the two is set. The infinite flag wins over the payment count, and
            // the count wins over the expiration date.
            recurrence.count = 0;
            recurrence.until = null;
        }
        else if (recurringInfo.getNumberOfPayments() != null && recurringInfo.getNumberOfPayments().intValue() > 0) {
            // A null or non-positive number of payments falls through to the expiration date.
            recurrence.count = recurringInfo.getNumberOfPayments().intValue();
            recurrence.until = null;
        }
        else {
            recurrence.until = PaymentRecurrenceFormatter.calendarToRfc2445(recurringInfo.getSeriesExpirationDate());
            recurrence.count = 0;
        }
        // off-spec parameter, but here's where we store the day of the week that the recurrence starts
        recurrence.wkst = 131072;
    }
}
