package com.telvatra.godough.core.cards;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvatra.godough.core.cards.details.CreditCardDetailsFragmentActivity;
import com.telvatra.godough.core.cards.model.CardTransaction;
import com.telvatra.godough.core.cards.payment.PaymentFragmentActivity;
import com.telvatra.godough.core.cards.summary.CardSummaryFragmentActivity;
import com.telvatra.godough.core.cards.transactions.CardTransactionsFragmentActivity;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A tall screen, so the accounts list shows its credit cards without scrolling. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CreditCardTest {

    @Test
    public void summaryShowsWhatIsDueCreditLeftAndRecentTransactions() {
        // Opening a summary signs in again as the demo user, so every test starts from the
        // accounts list.
        Activity summary = CardScreens.summary("Rewards Visa");
        assertTrue(summary instanceof CardSummaryFragmentActivity);
        // Waiting for a transaction description means the recent transactions have loaded; the
        // returned string is the whole screen, which the assertions below search.
        String shown = CardScreens.await(summary, "BOOKSTORE");
        assertTrue(shown, shown.contains("Minimum payment of $35.00 due "));
        // Each label and its value sit on consecutive lines of the collected text, with the value
        // indented by two spaces.
        assertTrue(shown, shown.contains("Available Balance\n  $3,672.47"));
        assertTrue(shown, shown.contains("Current Balance\n  $1,287.55"));
        assertTrue(shown, shown.contains("Last Payment Amount\n  $450.00"));
    }

    @Test
    public void detailsShowTheCardsTermsAndPastDueOnlyWhenLate() {
        Activity summary = CardScreens.summary("Rewards Visa");
        CardScreens.tap(summary, "View all details");
        // The tap only records an intent on the summary, so the details screen is built from that
        // intent by hand.
        Activity details = StandIn.startActivity(StandIn.awaitStarted(summary));
        assertTrue(details instanceof CreditCardDetailsFragmentActivity);
        String shown = CardScreens.await(details, "Rewards Visa Signature");
        assertTrue(shown, shown.contains("Credit Limit\n  $5,000.00") && shown.contains("APR\n  19.99%")
                && shown.contains("XXXX XXXX XXXX 3001") && !shown.contains("Days Past Due"));

        // This second card is marked past due on its summary, so its details must show the row
        // with its day count.
        Activity late = CardScreens.summary("Travel Mastercard");
        CardScreens.await(late, "Past due: minimum payment of");
        CardScreens.tap(late, "View all details");
        CardScreens.await(StandIn.startActivity(StandIn.awaitStarted(late)), "Days Past Due\n  15");
    }

    @Test
    public void transactionsPageOnWithOneHeaderPerSectionAfterEveryReload() {
        Activity summary = CardScreens.summary("Rewards Visa");
        CardScreens.tap(summary, "View all transactions");
        // Built through a controller rather than the plain start helper, so the loop below can
        // pause and resume it.
        ActivityController<CardTransactionsFragmentActivity> controller = Robolectric
                .buildActivity(CardTransactionsFragmentActivity.class, StandIn.awaitStarted(summary)).setup();
        // The first pass checks the initial load. The second checks the list again after a pause
        // and resume, which must not add headers a second time.
        for (int reload = 0; reload < 2; reload++) {
            ListView list = controller.get().findViewById(R.id.list);
            StandIn.waitFor(() -> {
                // the list asks for the next page when its pending (last) row is shown
                list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
                // Keeps polling until 13 rows exist and position 12 holds an item rather than
                // null.
                return list.getAdapter().getCount() == 13 && list.getAdapter().getItem(12) != null;
            });
            int headers = 0;
            // Each row is rendered before its item is read, as the screen would draw it; of the 13
            // rows, exactly 2 may be section headers.
            for (int i = 0; i < 13; i++) {
                list.getAdapter().getView(i, null, list);
                headers += ((CardTransaction) list.getAdapter().getItem(i)).isHeader() ? 1 : 0;
            }
            assertEquals(2, headers);
            // Position 2 must be the posted section's header, not the pending one, and its running
            // balance equals the summary's current balance.
            CardTransaction firstPosted = (CardTransaction) list.getAdapter().getItem(2);
            assertTrue(firstPosted.isHeader() && !firstPosted.isPending());
            assertEquals("$1,287.55", firstPosted.getRunningBalanceFormatted());
            // The pause and resume is what the next pass treats as a reload.
            controller.pause().resume();
        }
    }

    private static Activity payment() {
        return payment(CardScreens.summary("Travel Mastercard"));
    }

    /** Opens the payment from the card's summary and picks High Yield Savings to pay from. */
    private static Activity payment(Activity summary) {
        CardScreens.tap(summary, "Make a payment");
        Activity pay = StandIn.startActivity(StandIn.awaitStarted(summary));
        assertTrue(pay instanceof PaymentFragmentActivity);
        Spinner from = pay.findViewById(R.id.pay_from);
        // Waits for more than one entry, because the scan below starts at index 1.
        StandIn.waitFor(() -> from.getAdapter().getCount() > 1);
        // Position 0 is never chosen, and the scan does not stop at a match, so if several entries
        // carry the name, the last one is selected.
        for (int i = 1; i < from.getAdapter().getCount(); i++) {
            if ("High Yield Savings".equals(((GoDoughAccount) from.getAdapter().getItem(i)).getName())) {
                from.setSelection(i);
            }
        }
        // Returns only once the submit button is enabled, so callers can tap it at once.
        StandIn.waitFor(() -> pay.findViewById(R.id.btn_transfer).isEnabled());
        return pay;
    }

    @Test
    public void payingTheCardMovesTheMoneyAndConfirms() {
        Activity pay = payment();
        ((EditText) pay.findViewById(R.id.amount_edit)).setText("1234");
        // The digits 1234 come back as $12.34 in the confirmation, so the field's digits are read
        // as cents.
        pay.findViewById(R.id.btn_transfer).performClick();
        String shown = CardScreens.await(pay, "Payment Submitted");
        assertTrue(shown, shown.contains("$12.34") && shown.contains("High Yield Savings"));

        // A fresh summary of the same card must show the payment as its latest transaction and as
        // the last payment amount.
        Activity summary = CardScreens.summary("Travel Mastercard");
        String after = CardScreens.await(summary, "PAYMENT - THANK YOU");
        assertTrue(after, after.contains("Last Payment Amount\n  $12.34"));
    }

    @Test
    public void backOnTheSummaryAfterAPaymentTheCurrentBalanceIsLowerByIt() {
        // The controller is kept so the summary can be stopped while the payment screen is in
        // front and restarted afterwards.
        ActivityController<CardSummaryFragmentActivity> summary = CardScreens.summaryController("Travel Mastercard");
        CardScreens.await(summary.get(), "Last Payment Amount");
        // Read in cents, so for example $1,287.55 becomes 128755.
        long before = cents(((TextView) summary.get().findViewById(R.id.current_balance)).getText());
        Activity pay = payment(summary.get());
        // The summary is paused and stopped only after the payment screen has been opened from it.
        summary.pause().stop();
        ((EditText) pay.findViewById(R.id.amount_edit)).setText("100");
        pay.findViewById(R.id.btn_transfer).performClick();
        CardScreens.await(pay, "Payment Submitted");
        // Finishing the payment screen leaves the summary; restarting and resuming it must refresh
        // the balance and the last payment.
        pay.finish();

        summary.restart().resume();
        String after = CardScreens.await(summary.get(), "Last Payment Amount\n  $1.00");
        // The typed 100 is one dollar, so the balance must drop by exactly 100 cents.
        assertEquals(after, before - 100, cents(((TextView) summary.get().findViewById(R.id.current_balance)).getText()));
        summary.pause().stop().destroy();
    }

    /**
     * Keeps only the digits, so $3,672.47 gives 367247; a minus sign is dropped along with every
     * other non-digit.
     */
    private static long cents(CharSequence dollars) {
        return Long.parseLong(dollars.toString().replaceAll("[^0-9]", ""));
    }

    @Test
    public void presetsFillTheAmountAndTooLargeAPaymentIsRefused() {
        Activity pay = payment();
        Spinner presets = pay.findViewById(R.id.pay_selector);
        // The preset spinner offers four choices.
        assertEquals(4, presets.getAdapter().getCount());
        // A touch down is sent before position 1 is chosen, so the change follows a touch as a
        // user's selection would.
        presets.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        presets.setSelection(1);
        // Preset 1 must write $610.00 into the amount field; the wait polls until it does.
        StandIn.waitFor(() -> "$610.00".contentEquals(((EditText) pay.findViewById(R.id.amount_edit)).getText()));

        ((EditText) pay.findViewById(R.id.amount_edit)).setText("9999999");
        // 9999999 is far above the card's current balance, so submitting raises the refusal dialog
        // instead of a confirmation.
        pay.findViewById(R.id.btn_transfer).performClick();
        StandIn.awaitDialog("The payment is more than the card's current balance of");
    }

    @Test
    public void backWithAChosenAccountAsksFirst() {
        Activity pay = payment();
        // Back is sent as a key press to the activity itself, after the helper has already chosen
        // an account.
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        StandIn.awaitDialog("Your payment has not been made. Leave this page?");
        // While the question is open, the screen must not be finishing.
        assertTrue(!pay.isFinishing());
    }
}
