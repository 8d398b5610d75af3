/*
 * Schedules bill payments through the add-payment screen and checks where they land: the
 * confirmation, the scheduled list and the stored user data. fill completes the second step by
 * choosing an account, typing an amount and handing a date straight to the date picker's fragment.
 * nextBusinessDay computes a date by skipping weekends and two fixed holidays. The tests reach the
 * screen from the payments tab's button and from an account's Pay action, which is expected to
 * preselect that account. One test also leaves and returns to the form, and another sends a large
 * payment through step-up MFA.
 */
package com.telvatra.godough.core.payments;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.telvatra.android.widget.calendar.OnDateChosen;
import com.telvatra.godough.core.payments.payments.PaymentAddFragmentActivity;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import static com.telvatra.godough.core.payments.PaymentsTestSupport.screen;
import static com.telvatra.godough.core.payments.PaymentsTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PaymentAddFragmentActivityTest {

    /** Fills step 2 (amount, from-account, a date from the calendar) for the payee picked in step 1. */
    static void fill(Activity add, String amount, int account, Calendar date) {
        // The account spinner exists only after a payee is picked, and more than one entry means
        // the accounts have loaded.
        StandIn.waitFor(() -> add.findViewById(R.id.payment_from_accounts) != null
                && ((Spinner) add.findViewById(R.id.payment_from_accounts)).getCount() > 1);
        ((Spinner) add.findViewById(R.id.payment_from_accounts)).setSelection(account);
        ((EditText) add.findViewById(R.id.amount_edit)).setText(amount);
        Spinner dateSpinner = add.findViewById(R.id.payment_date);
        // A touch-down at (1, 1) opens the date spinner, which shows its picker as a fragment
        // tagged SELECT_DIALOG.
        dateSpinner.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The fragment is awaited by its tag and then handed the date through OnDateChosen, as if
        // it had been picked on the calendar.
        StandIn.waitFor(() -> ((androidx.fragment.app.FragmentActivity) add).getSupportFragmentManager().findFragmentByTag("SELECT_DIALOG") != null);
        ((OnDateChosen) ((androidx.fragment.app.FragmentActivity) add).getSupportFragmentManager().findFragmentByTag("SELECT_DIALOG")).onDateChosen(date);
        // Submit turns on only once amount, account and date are all set.
        StandIn.waitFor(() -> add.findViewById(R.id.btn_submit_payment).isEnabled());
    }

    /** The first business day after today (the earliest date the stand-in offers). */
    static Calendar nextBusinessDay(int n) {
        // The current time of day is kept; only the date moves.
        Calendar day = Calendar.getInstance();
        // Counts n business days forward and never counts today. For example, on a Friday with n =
        // 2, Saturday and Sunday add nothing, Monday counts 1 and Tuesday 2, so Tuesday is
        // returned.
        while (n > 0) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            int dow = day.get(Calendar.DAY_OF_WEEK);
            // Only 25 December and 1 January are treated as holidays, so any other holiday counts
            // as a business day here.
            boolean holiday = (day.get(Calendar.MONTH) == Calendar.DECEMBER && day.get(Calendar.DAY_OF_MONTH) == 25)
                    || (day.get(Calendar.MONTH) == Calendar.JANUARY && day.get(Calendar.DAY_OF_MONTH) == 1);
            // Subtracts 1 only for a weekday that is not one of those holidays, so an n of 0 or
            // less returns today unchanged.
            n -= dow != Calendar.SATURDAY && dow != Calendar.SUNDAY && !holiday ? 1 : 0;
        }
        return day;
    }

    @Test
    public void schedulesAPaymentThatThenShowsInTheList() {
        PaymentsTabsFragmentActivity payments = PaymentsTabsFragmentActivityTest.openPayments();
        payments.findViewById(R.id.add_payement_fab).performClick();
        Activity add = StandIn.startActivity(StandIn.awaitStarted(payments));
        assertTrue(add instanceof PaymentAddFragmentActivity);
        // tap picks the payee in step 1 by its shown text.
        tap(add, "Acme Wireless");
        fill(add, "12.34", 1, nextBusinessDay(2));
        add.findViewById(R.id.btn_submit_payment).performClick();
        StandIn.waitFor(() -> screen(add).contains("Payment Scheduled"));
        // The confirmation must name the payee, the funding account and the amount, in that order.
        assertTrue(screen(add), screen(add).matches("(?s).*Acme Wireless.*Everyday Checking.*\\$12.34.*"));

        Activity again = PaymentsTabsFragmentActivityTest.openPayments();
        // A freshly opened payments screen lists the payment with its amount, frequency and status
        // lines.
        StandIn.waitFor(() -> screen(again).matches("(?s).*Acme Wireless\n  \\$12.34\n  One time\n  Scheduled.*"));
    }

    @Test
    public void aFormLeftAndReturnedToKeepsTheChosenAccount() {
        PaymentsTabsFragmentActivity payments = PaymentsTabsFragmentActivityTest.openPayments("billpayer", "Payer1234!");
        payments.findViewById(R.id.add_payement_fab).performClick();
        ActivityController<PaymentAddFragmentActivity> add = Robolectric
                .buildActivity(PaymentAddFragmentActivity.class, StandIn.awaitStarted(payments)).setup();
        tap(add.get(), "Morgan Blake"); // pays from Rainy Day Savings unless told otherwise
        fill(add.get(), "23.45", 1, nextBusinessDay(2));
        // Position 1 overrides the payee's default account, so the spinner must now hold the other
        // account.
        assertEquals("Household Checking", ((com.telvatra.godough.core.model.GoDoughAccount)
                ((Spinner) add.get().findViewById(R.id.payment_from_accounts)).getSelectedItem()).getName());
        add.pause().stop().restart().resume(); // Home, then back to the app

        // Submitting after the stop and restart checks that the chosen account survived them.
        add.get().findViewById(R.id.btn_submit_payment).performClick();
        StandIn.waitFor(() -> screen(add.get()).contains("Payment Scheduled"));
        boolean stored = false;
        // The stored data is read directly, and amounts there are whole cents, so 23.45 is sought
        // as 2345.
        for (com.google.gson.JsonElement p : StandIn.state().user("billpayer").getAsJsonObject("BillPay").getAsJsonArray("Scheduled")) {
            // |= keeps the flag set once any entry matches, so other scheduled payments in the
            // list do not matter.
            stored |= p.getAsJsonObject().get("PaymentAmount").getAsLong() == 2345
                    && "2001".equals(p.getAsJsonObject().get("PayFromAccountId").getAsString()); // Household Checking
        }
        assertTrue(stored);
        add.pause().stop().destroy();
    }

    @Test
    public void payFromAnAccountPreselectsItAndASteppedUpPaymentGoesThroughMFA() throws Exception {
        Activity accounts = StandIn.signIn("billpayer", "Payer1234!");
        // Waits for the accounts list to show the account row before searching it.
        StandIn.waitFor(() -> PaymentsTestSupport.clickableWith(accounts.getWindow().getDecorView(), "Rainy Day Savings") != null);
        View row = PaymentsTestSupport.clickableWith(accounts.getWindow().getDecorView(), "Rainy Day Savings");
        // Climbs the parents from the text until one holds the open-area control, which is the
        // account's row.
        while (row.findViewById(com.telvatra.godough.core.R.id.action_open_area) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(com.telvatra.godough.core.R.id.action_open_area).performClick();
        // Opening the area reveals its actions, and the climb continues until a view holds the
        // action list.
        while (row.findViewById(com.telvatra.godough.core.R.id.action_areas) == null) {
            row = (View) row.getParent();
        }
        // The Pay action starts the add-payment screen for that account.
        PaymentsTestSupport.clickableWith(row.findViewById(com.telvatra.godough.core.R.id.action_areas), "Pay").performClick();
        Activity add = StandIn.startActivity(StandIn.awaitStarted(accounts));
        assertTrue(add instanceof PaymentAddFragmentActivity);
        tap(add, "Dr. Avery Quinn");
        StandIn.waitFor(() -> add.findViewById(R.id.payment_from_accounts) != null
                && ((Spinner) add.findViewById(R.id.payment_from_accounts)).getCount() > 1);
        // The account the screen was opened from must be preselected without any choice being made
        // in the spinner.
        assertEquals("Rainy Day Savings", ((com.telvatra.godough.core.model.GoDoughAccount)
                ((Spinner) add.findViewById(R.id.payment_from_accounts)).getSelectedItem()).getName());
        // Passing the position already selected makes fill keep the preselected account, with a
        // date five business days ahead.
        fill(add, "1500.00", ((Spinner) add.findViewById(R.id.payment_from_accounts)).getSelectedItemPosition(), nextBusinessDay(5));
        add.findViewById(R.id.btn_submit_payment).performClick();
        // The large amount goes through step-up, so the started service must run before the
        // challenge is answered.
        StandIn.runStartedService();
        StandIn.passStepUp(add, "What was the name of your first pet?", "Biscuit", "Portland");
        StandIn.waitFor(() -> screen(add).contains("Payment Scheduled"));
        assertTrue(screen(add), screen(add).matches("(?s).*Dr. Avery Quinn.*Rainy Day Savings.*\\$1,500.00.*"));
    }
}
