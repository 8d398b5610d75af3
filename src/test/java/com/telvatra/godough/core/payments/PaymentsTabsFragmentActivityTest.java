/*
 * Robolectric tests of the payments tab screen, and the openPayments helper that the detail and
 * edit tests also use to reach it. openPayments signs in, presses the drawer's payments item,
 * starts the requested Activity and waits for the Pending header before returning it. The tests
 * cover the Pending-then-Past order of rows, the message shown when bill pay is off, an offline
 * dialog whose Retry loads the list, the filter screen's result routed back, and a due payment
 * that shows as processed. Assertions read one flattened string of all on-screen texts, where each
 * row's texts follow one another as "\n  "-separated lines.
 */
package com.telvatra.godough.core.payments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.testing.StandIn;

import android.content.Intent;

import com.telvatra.godough.core.payments.payments.PaymentsFilterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so that the whole list is laid out. */
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class PaymentsTabsFragmentActivityTest {

    /** Signs in and taps Payments in the drawer; returns the payments screen once its list shows. */
    static PaymentsTabsFragmentActivity openPayments() {
        // The default user is the one whose seeded Rent and Electric rows the other tests match.
        return openPayments("demo", "Demo1234!");
    }

    /**
     * Each call signs in again and starts a new payments screen rather than reusing an earlier
     * one.
     */
    static PaymentsTabsFragmentActivity openPayments(String user, String password) {
        Activity landing = StandIn.signIn(user, password);
        ((AbstractActivity) landing).onButtonClicked(GoDoughMenuItem.Type.PAYMENTS);
        // Pressing the drawer item only requests the launch; the cast fails if the request led
        // anywhere but the payments tabs screen.
        PaymentsTabsFragmentActivity payments = (PaymentsTabsFragmentActivity) StandIn.startActivity(StandIn.awaitStarted(landing));
        // The Pending header marks that the list has loaded; callers read rows only after this
        // returns.
        StandIn.waitFor(() -> screen(payments).contains("Pending"));
        return payments;
    }

    /**
     * Flattens every text under the window's root into one string; the patterns below depend on
     * its line breaks and two-space indents.
     */
    static String screen(Activity activity) {
        return StandIn.texts(activity.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    @Test
    public void listsPendingThenPastPayments() {
        PaymentsTabsFragmentActivity payments = openPayments();
        String shown = screen(payments);
        // Each row reads name, amount, frequency, status, and the pending rows come before the
        // Past header.
        assertTrue(shown, shown.matches("(?s).*Pending.*Rent\n  \\$1,250.00\n  One time\n  Scheduled"
                + ".*Electric\n  \\$84.50\n  Recurring\n  Scheduled.*Past.*"));
    }

    @Test
    public void showsTheServersMessageWhenBillPayIsOff() {
        Activity landing = StandIn.signIn("billpayoff", "Payoff1234!");
        ((AbstractActivity) landing).onButtonClicked(GoDoughMenuItem.Type.PAYMENTS);
        Activity payments = StandIn.startActivity(StandIn.awaitStarted(landing));
        StandIn.waitFor(() -> screen(payments).contains("Bill pay is being upgraded and is back on Monday."));
        // With bill pay off, the tab strip is not VISIBLE and the server's message is shown
        // instead.
        assertTrue(payments.findViewById(R.id.tablayout).getVisibility() != android.view.View.VISIBLE);
    }

    @Test
    public void withoutNetworkRetryLoadsTheListOnceTheNetworkIsBack() {
        Activity landing = StandIn.signIn("demo", "Demo1234!");
        ConnectivityManager connectivity = (ConnectivityManager) landing.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The original network info is kept so that it can be restored before Retry is pressed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((AbstractActivity) landing).onButtonClicked(GoDoughMenuItem.Type.PAYMENTS);
        // Built with an ActivityController rather than StandIn.startActivity so the test can
        // pause, stop and destroy the screen at the end.
        ActivityController<PaymentsTabsFragmentActivity> payments = Robolectric
                .buildActivity(PaymentsTabsFragmentActivity.class, StandIn.awaitStarted(landing)).setup();
        // With no active network, the screen shows this dialog instead of a list.
        AlertDialog offline = StandIn.awaitDialog("You are not connected to the internet.");

        // The network must be back before Retry, since the retry is what loads the list.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Retry
        StandIn.waitFor(() -> screen(payments.get()).contains("Rent\n  $1,250.00"));
        // Takes the controller-built screen through the rest of its lifecycle.
        payments.pause().stop().destroy();
    }

    @Test
    public void filtersToTheChosenDateWindows() {
        PaymentsTabsFragmentActivity payments = openPayments();
        // Before filtering, a pending row and the $65.99 past payment are both listed.
        assertTrue(screen(payments), screen(payments).matches("(?s).*Rent.*Electric.*Past.*\\$65.99.*"));
        shadowOf(payments).clickMenuItem(R.id.menu_filter_payees);
        // The launch intent is kept so that the filter's result can be delivered against this same
        // request.
        Intent asked = StandIn.awaitStarted(payments);
        Activity filter = StandIn.startActivity(asked);
        assertTrue(filter instanceof PaymentsFilterActivity);
        filter.findViewById(R.id.radio_historical_0).performClick();
        filter.findViewById(R.id.radio_scheduled_7).performClick();
        shadowOf(filter).clickMenuItem(R.id.menu_filter_done);
        assertTrue(filter.isFinishing());
        // Under Robolectric the result is not passed back by itself, so the filter's result code
        // and intent are handed to the payments screen here.
        shadowOf(payments).receiveResult(asked, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // After filtering, Rent drops out, Electric stays, and the past $65.99 payment is gone.
        StandIn.waitFor(() -> !screen(payments).contains("Rent"));
        assertTrue(screen(payments), screen(payments).contains("Electric\n  $84.50"));
        assertFalse(screen(payments), screen(payments).contains("$65.99"));
    }

    @Test
    public void aPaymentWhoseDayHasComeIsPaidFromItsAccountAndMovesToThePast() {
        PaymentsTabsFragmentActivity payments = openPayments("billpayer", "Payer1234!");
        StandIn.waitFor(() -> screen(payments).contains("$42.75"));
        // The $42.75 one-time payment appears under Past as Processed while another payment stays
        // pending.
        assertTrue(screen(payments), screen(payments).matches("(?s).*Pending.*Dr. Avery Quinn.*Past.*Water\n  \\$42.75\n  One time\n  Processed.*"));
        // Signing in again shows the accounts, where the checking balance is checked after the
        // payment was processed.
        Activity accounts = StandIn.signIn("billpayer", "Payer1234!");
        StandIn.waitFor(() -> screen(accounts).contains("Household Checking\n  $3,457.25"));
    }
}
