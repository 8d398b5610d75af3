/*
 * Robolectric tests of PaymentRecurrence rule parsing and text, of its conversion to
 * PaymentRecurringInfo and back, and of the wording produced by PaymentRecurrenceFormatter. Every
 * recurrence gets the same start date before parsing, because a rule without a day takes its day
 * from that date. The round-trip test goes recurrence to info, info to recurrence, and rule text
 * back to recurrence, and compares each step with equals.
 */
package com.telvatra.godough.core.payments.payments.recurrence;

import android.content.res.Resources;

import com.telvatra.godough.core.payments.model.PaymentRecurringInfo;
import com.telvatra.godough.core.payments.utils.RecurrenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PaymentRecurrenceTest {

    /**
     * The fixed start date from which rules without a day take their weekday or day of month
     * (BYDAY=FR and BYMONTHDAY=15 below).
     */
    private static final Calendar FRIDAY_15TH = new GregorianCalendar(2027, Calendar.JANUARY, 15);

    /**
     * The start date is set before parse, since parse fills missing days from it.
     */
    private static PaymentRecurrence parse(String rule) {
        PaymentRecurrence r = new PaymentRecurrence();
        r.setStartDate(FRIDAY_15TH);
        r.parse(rule);
        return r;
    }

    @Test
    public void everyFrequencyCodeRoundTripsThroughTheServerForm() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Loops over app frequency codes 0 through 8.
        for (int freq = 0; freq <= 8; freq++) {
            PaymentRecurrence r = new PaymentRecurrence();
            r.setStartDate(FRIDAY_15TH);
            r.freq = freq;
            // Each code's interval comes from the formatter's intervals list, indexed by the code.
            r.interval = PaymentRecurrenceFormatter.intervals.get(freq);
            r.count = 4;
            // A null first argument is passed here; the resulting info must map back to the same
            // code and rebuild an equal recurrence.
            PaymentRecurringInfo info = PaymentRecurrenceFormatter.getRecurrenceInfo(null, res, r);
            assertEquals(freq, PaymentRecurrenceFormatter.frequencyFromAPI(info.getRecurringFrequency()));
            PaymentRecurrence back = new PaymentRecurrence();
            RecurrenceUtils.copyRecurringInfoToRecurrence(FRIDAY_15TH, info, back);
            assertEquals("freq " + freq, r, back);
            // toString and parse must agree: the rebuilt rule's text parses to an equal
            // recurrence.
            assertEquals(back, parse(back.toString()));
        }
    }

    @Test
    public void parsesRulesIntoTheAppCodesAndTakesMissingDaysFromTheStart() {
        // The app code depends on more than FREQ: weekly every 2 is code 1, monthly on days 1 and
        // -1 is 3, and monthly every 3 is 6.
        assertEquals(1, parse("FREQ=WEEKLY;INTERVAL=2").freq);
        // The missing weekday is filled from the start date as BYDAY=FR, and WKST=MO is written
        // even though the rule had none.
        assertEquals("FREQ=WEEKLY;INTERVAL=2;WKST=MO;BYDAY=FR", parse("FREQ=WEEKLY;INTERVAL=2").toString());
        assertEquals(3, parse("FREQ=MONTHLY;BYMONTHDAY=1,-1").freq);
        assertEquals(6, parse("FREQ=MONTHLY;INTERVAL=3;COUNT=4").freq);
        // A yearly rule with no month or day gains BYMONTHDAY=15 and BYMONTH=1 from the start
        // date, and INTERVAL=1 is written.
        assertEquals("FREQ=YEARLY;INTERVAL=1;WKST=MO;UNTIL=20300101;BYMONTHDAY=15;BYMONTH=1",
                parse("FREQ=YEARLY;UNTIL=20300101").toString());
        PaymentRecurrence unchanged = parse("FREQ=MONTHLY;BYMONTHDAY=20");
        // Parsing null leaves the fields from the earlier parse in place.
        unchanged.parse(null);
        assertEquals(20, unchanged.bymonthday[0]);
    }

    @Test
    public void describesTheSeriesAndHowItEnds() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // COUNT=6 ends the wording as "6 payments".
        assertEquals("Every 2 weeks on Friday, 6 payments",
                PaymentRecurrenceFormatter.getRepeatString(null, res, parse("FREQ=WEEKLY;INTERVAL=2;COUNT=6"), true));
        // -1 in BYMONTHDAY reads as the last business day, and a rule without COUNT or UNTIL reads
        // "until cancelled".
        assertEquals("Twice a month on day 1 and the last business day, until cancelled",
                PaymentRecurrenceFormatter.getRepeatString(null, res, parse("FREQ=MONTHLY;BYMONTHDAY=1,-1"), true));
        // Only the prefix is checked; the wording of the end date follows it.
        assertTrue(PaymentRecurrenceFormatter.getRepeatString(null, res, parse("FREQ=MONTHLY;UNTIL=20270630"), true)
                .startsWith("Monthly on day 15, until "));
        // BYMONTHDAY=-1 alone sets the last-business-day flag on the first day entry, and an
        // open-ended series has no payment count.
        PaymentRecurringInfo info = PaymentRecurrenceFormatter.getRecurrenceInfo(null, res, parse("FREQ=MONTHLY;BYMONTHDAY=-1"));
        assertTrue(info.getIsSeriesInfinite());
        assertTrue(info.getDayInfoForMonthlyFrequencies().get(0).isMakePaymentOnLastBusinessDayOfMonth());
        assertNull(info.getNumberOfPayments());
    }
}
