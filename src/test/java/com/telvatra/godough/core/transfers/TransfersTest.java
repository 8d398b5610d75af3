/*
 * Robolectric tests of the transfer screen. They cover a transfer between own accounts and a form
 * reset, the amount limit and a zero amount, and a scheduled loan payment. That payment checks
 * which calendar days can be chosen and then passes a security-question step. fill drives the form
 * in the order a user would: accounts, optional type, amount, optional date, then the Transfer
 * button. The screen is kept in a field so that fill and the wait conditions work on the same
 * screen.
 */
package com.telvatra.godough.core.transfers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Spinner;

import com.telvatra.android.widget.calendar.CalendarGrid;
import com.telvatra.godough.core.R;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TransfersTest {

    private TransfersFragmentActivity transfers;

    /**
     * A null type leaves the type spinner alone, and a null date leaves the date field unset.
     */
    private void fill(String from, String to, String type, String amount, Calendar date) {
        Screens.choose((Spinner) transfers.findViewById(R.id.transfer_from), from);
        Screens.choose((Spinner) transfers.findViewById(R.id.transfer_to), to);
        if (type != null) {
            Screens.choose((Spinner) transfers.findViewById(R.id.transfer_type), type);
        }
        ((EditText) transfers.findViewById(R.id.amount_edit)).setText(amount);
        if (date != null) {
            // The date field is opened by a touch-down event at 0,0, after which the calendar
            // dialog shows.
            transfers.findViewById(R.id.transfer_date).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            // If that day has no enabled cell in the shown month, day returns null and the click
            // throws.
            Screens.day(Screens.calendar(transfers), date).performClick();
        }
        transfers.findViewById(R.id.btn_transfer).performClick();
    }

    @Test
    public void transferBetweenOwnAccountsMovesTheMoneyAndTransferAnotherResetsTheForm() {
        transfers = (TransfersFragmentActivity) Screens.open("bizowner", "Business1!", GoDoughMenuItem.Type.TRANSFERS);
        ((EditText) transfers.findViewById(R.id.memo_edit)).setText("Petty cash");
        fill("Operating Checking", "Payroll Checking", null, "12.34", Calendar.getInstance());
        StandIn.waitFor(() -> Screens.shown(transfers).contains("Transfer Confirmation"));
        String confirmation = Screens.shown(transfers);
        // The regex expects a confirmation number of T3 and five digits, then the two accounts and
        // $12.34 in that order, across lines.
        assertTrue(confirmation, confirmation.matches("(?s).*T3\\d{5}.*Operating Checking.*Payroll Checking.*\\$12\\.34.*"));

        StandIn.waitFor(() -> Screens.shown(transfers).contains("Transfer another"));
        clickText(transfers, "Transfer another");
        StandIn.waitFor(() -> !transfers.isConfirmationShowing());
        assertEquals("", ((EditText) transfers.findViewById(R.id.amount_edit)).getText().toString());
        // After the reset the from spinner is back at its first row.
        assertEquals(0, ((Spinner) transfers.findViewById(R.id.transfer_from)).getSelectedItemPosition());

        transfers.onButtonClicked(GoDoughMenuItem.Type.ACCOUNTS);
        Activity accounts = StandIn.startActivity(StandIn.awaitStarted(transfers));
        // The expected balances are 48,500.00 less 12.34 and 12,000.00 plus 12.34, that is, the
        // transferred amount moved from one account to the other.
        StandIn.waitFor(() -> Screens.shown(accounts).contains("Operating Checking\n  $48,487.66")
                && Screens.shown(accounts).contains("Payroll Checking\n  $12,012.34"));
    }

    @Test
    public void anAmountOfZeroOrAboveTheLimitIsRefused() {
        transfers = (TransfersFragmentActivity) Screens.open("bizowner", "Business1!", GoDoughMenuItem.Type.TRANSFERS);
        // 30000.00 is above the 25,000.00 limit, so the dialog is expected instead of a
        // confirmation.
        fill("Operating Checking", "Business Reserve", null, "30000.00", Calendar.getInstance());
        StandIn.awaitDialog("A transfer can be at most $25,000.00.");

        ((EditText) transfers.findViewById(R.id.amount_edit)).setText("0.00");
        // Typing 0.00 is refused: the field ends up empty and the Transfer button is disabled.
        assertEquals("", ((EditText) transfers.findViewById(R.id.amount_edit)).getText().toString());
        assertFalse(transfers.findViewById(R.id.btn_transfer).isEnabled());
    }

    @Test
    public void aLoanPaymentFromItsFirstValidDateStepsUpWithMFAAndIsScheduled() throws Exception {
        transfers = (TransfersFragmentActivity) Screens.open("bizowner", "Business1!", GoDoughMenuItem.Type.TRANSFERS);
        Screens.choose((Spinner) transfers.findViewById(R.id.transfer_from), "Business Reserve");
        Screens.choose((Spinner) transfers.findViewById(R.id.transfer_to), "Equipment Loan");
        Screens.choose((Spinner) transfers.findViewById(R.id.transfer_type), "Principal Only");
        ((EditText) transfers.findViewById(R.id.amount_edit)).setText("6000.00");
        transfers.findViewById(R.id.transfer_date).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        CalendarGrid month = Screens.calendar(transfers);
        Calendar first = Calendar.getInstance();
        // The first valid date is expected to be tomorrow.
        first.add(Calendar.DATE, 1);
        Calendar today = Calendar.getInstance();
        // Today can only be checked when it falls in the shown month. For example, on the last day
        // of a month tomorrow is in the next month and this check is skipped.
        if (today.get(Calendar.MONTH) == first.get(Calendar.MONTH)) {
            assertNull(Screens.day(month, today));
        }
        Calendar weekend = (Calendar) first.clone();
        // Steps forward to the first Saturday on or after tomorrow. A weekend day in the same
        // month is expected to be choosable for this payment.
        while (weekend.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
            weekend.add(Calendar.DATE, 1);
        }
        if (weekend.get(Calendar.MONTH) == first.get(Calendar.MONTH)) {
            assertNotNull(Screens.day(month, weekend));
        }
        Screens.day(month, first).performClick();
        transfers.findViewById(R.id.btn_transfer).performClick();

        // The submit starts a service that has to be run before the security-question screen's
        // intent appears.
        StandIn.runStartedService();
        Intent request = StandIn.awaitStarted(transfers);
        Activity mfa = StandIn.startActivity(request);
        StandIn.waitFor(() -> Screens.shown(mfa).contains("What was the make of your first car?"));
        StandIn.answerMfa(mfa, "Honda", "Garcia");
        // The first answers are wrong; Retry, the negative button, keeps the same screen for a
        // second try with "ford".
        StandIn.awaitDialog("Your answers are not correct. Please try again.").getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Retry
        StandIn.answerMfa(mfa, "ford", "Garcia");
        StandIn.waitFor(mfa::isFinishing);
        // The result is delivered for the saved request, as Screens.returnResult would do for the
        // next started intent.
        shadowOf(transfers).receiveResult(request, shadowOf(mfa).getResultCode(), shadowOf(mfa).getResultIntent());
        StandIn.waitFor(() -> Screens.shown(transfers).contains("Transfer Confirmation"));
        assertTrue(Screens.shown(transfers).contains("Scheduled for"));
        assertTrue(Screens.shown(transfers).contains("Principal Only"));
    }

    private static void clickText(Activity activity, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        // findViewsWithText matches views whose text contains the given text, ignoring case. The
        // first match is clicked, and an empty result makes get(0) throw.
        activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
