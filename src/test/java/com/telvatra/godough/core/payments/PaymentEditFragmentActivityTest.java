/*
 * Robolectric test that edits a scheduled one-time payment through its row's first action. It
 * changes the amount and the comment, saves, checks the confirmation summary, and then reopens the
 * list to see the new amount stored. It uses the tall-screen configuration so that the targeted
 * row is laid out.
 */
package com.telvatra.godough.core.payments;

import android.app.Activity;
import android.widget.EditText;

import com.telvatra.godough.core.payments.payments.PaymentEditFragmentActivity;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.telvatra.godough.core.payments.PaymentsTestSupport.screen;
import static com.telvatra.godough.core.payments.PaymentsTestSupport.tap;
import static org.junit.Assert.assertTrue;

/** A tall screen, so that the whole list is laid out. */
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class PaymentEditFragmentActivityTest {

    @Test
    public void changesTheAmountAndCommentOfAScheduledPayment() {
        PaymentsTabsFragmentActivity payments = PaymentsTabsFragmentActivityTest.openPayments("billpayer", "Payer1234!");
        // The row action with id payment_action1 on the $150.00 row is the one that starts the
        // edit screen, as the next lines check.
        PaymentsTestSupport.rowAction(payments.getWindow().getDecorView(), "$150.00", R.id.payment_action1);
        Activity edit = StandIn.startActivity(StandIn.awaitStarted(payments));
        assertTrue(edit instanceof PaymentEditFragmentActivity);
        // Typing waits until the payment's existing comment is shown on the form.
        StandIn.waitFor(() -> screen(edit).contains("Checkup"));
        ((EditText) edit.findViewById(R.id.amount_edit)).setText("175.00");
        ((EditText) edit.findViewById(R.id.payment_comment)).setText("Checkup and X-ray");
        edit.findViewById(R.id.btn_save_payment).performClick();
        StandIn.waitFor(() -> screen(edit).contains("Payment Scheduled"));
        // The confirmation lists the payee, the new amount and the new comment in that order.
        assertTrue(screen(edit), screen(edit).matches("(?s).*Dr. Avery Quinn.*\\$175.00.*Checkup and X-ray.*"));
        tap(edit, "OK");
        // Dismissing the confirmation with OK closes the edit screen.
        assertTrue(edit.isFinishing());

        // Signing in again gives a new payments screen, whose row shows the stored amount,
        // frequency and status on consecutive lines.
        Activity again = PaymentsTabsFragmentActivityTest.openPayments("billpayer", "Payer1234!");
        StandIn.waitFor(() -> screen(again).contains("Dr. Avery Quinn\n  $175.00\n  One time\n  Scheduled"));
    }
}
