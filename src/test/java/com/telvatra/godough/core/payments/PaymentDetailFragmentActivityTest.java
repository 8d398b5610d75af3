/*
 * Robolectric tests of the payment detail screen as reached from the payments list. One test opens
 * a recurring row and checks that its recurrence is written out in words. The other schedules a
 * payment through the add screen, then cancels it through the row's action menu and its
 * confirmation dialog. Each screen is started from the Intent its caller asked for, so every step
 * drives its own Activity.
 */
package com.telvatra.godough.core.payments;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.telvatra.godough.core.payments.payments.PaymentDetailFragmentActivity;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.telvatra.godough.core.payments.PaymentsTestSupport.screen;
import static com.telvatra.godough.core.payments.PaymentsTestSupport.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PaymentDetailFragmentActivityTest {

    @Test
    public void showsTheRecurrenceInWords() {
        PaymentsTabsFragmentActivity payments = PaymentsTabsFragmentActivityTest.openPayments();
        tap(payments, "Electric");
        // awaitStarted yields the Intent that the tap asked to launch, and StandIn.startActivity
        // turns it into a running Activity; the list screen itself never shows the detail.
        Activity detail = StandIn.startActivity(StandIn.awaitStarted(payments));
        assertTrue(detail instanceof PaymentDetailFragmentActivity);
        // Waiting for the recurrence's closing words first keeps the full-screen match below from
        // running before that line is filled in.
        StandIn.waitFor(() -> screen(detail).contains("until cancelled"));
        // (?s) lets .* cross the line breaks that screen() puts between texts; the day of the
        // month is matched by \d+ rather than a fixed number.
        assertTrue(screen(detail), screen(detail).matches("(?s).*Electric.*Company.*Scheduled.*Pay date.*\\$84.50"
                + ".*Recurring\n  Monthly on day \\d+, until cancelled.*Electric bill.*"));
    }

    @Test
    public void cancelsAPaymentFromItsRowActions() {
        PaymentsTabsFragmentActivity payments = PaymentsTabsFragmentActivityTest.openPayments();
        payments.findViewById(R.id.add_payement_fab).performClick();
        Activity add = StandIn.startActivity(StandIn.awaitStarted(payments));
        tap(add, "Jordan Lee");
        PaymentAddFragmentActivityTest.fill(add, "7.77", 1, PaymentAddFragmentActivityTest.nextBusinessDay(3));
        add.findViewById(R.id.btn_submit_payment).performClick();
        StandIn.waitFor(() -> screen(add).contains("Payment Scheduled"));

        // A fresh payments screen is opened, so the new payment is read back from the list rather
        // than from the add screen's confirmation.
        Activity list = PaymentsTabsFragmentActivityTest.openPayments();
        StandIn.waitFor(() -> screen(list).contains("$7.77"));
        // The clickable view holding the amount sits beside the action icon area, so the icon is
        // looked up through its parent.
        View row = PaymentsTestSupport.clickableWith(list.getWindow().getDecorView(), "$7.77");
        ((View) row.getParent()).findViewById(R.id.action_icon_area).performClick();
        tap(list, "Delete");
        // Only the positive button of the confirmation dialog goes on with the cancellation.
        StandIn.awaitDialog("Cancel the payment to Jordan Lee?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> !screen(list).contains("$7.77"));
        // Reopening payments checks that the cancellation lasted beyond this screen, not just that
        // the row left this list.
        assertFalse(screen(PaymentsTabsFragmentActivityTest.openPayments()).contains("$7.77"));
    }
}
