/*
 * Covers the screen for adding a bill-pay payee, reached from the payees tab's floating button.
 * addPerson opens the screen, picks Person in the first question and a pay-by method in the
 * second, and the screen then shows the sections that method needs. The tests fill fields and
 * watch whether the save button turns on. Rules are checked in two stages: some keep save disabled
 * while a field is empty or short, and others pass that check but are refused with a dialog when
 * save is pressed. The payments screen and the intent that started the add screen are kept in
 * fields so the result can be handed back.
 */
package com.telvatra.godough.core.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.telvatra.godough.core.payments.payees.PayeeAddFragmentActivity;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static com.telvatra.godough.core.payments.PaymentsTestSupport.openPayees;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so that every section of the add screen is laid out. */
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class PayeeAddFragmentActivityTest {
    /** Pay-by positions while e-mail payments are on (both bill pay users have them). */
    private static final int CHECK = 1, EMAIL = 2, DIRECT = 3;

    /**
     * Kept so a test can hand the add screen's result back to the screen that asked for it.
     */
    private PaymentsTabsFragmentActivity payments;
    /**
     * The intent the payments screen started. It is passed back with the result so the caller can
     * match it to its request.
     */
    private Intent asked;

    /** Payees tab → FAB → Person → the pay-by choice; returns the add screen with its sections shown. */
    private Activity addPerson(int payBy) {
        payments = PaymentsTabsFragmentActivityTest.openPayments("billpayer", "Payer1234!");
        openPayees(payments).findViewById(R.id.payement_payees_fab).performClick();
        asked = StandIn.awaitStarted(payments);
        Activity add = StandIn.startActivity(asked);
        assertTrue(add instanceof PayeeAddFragmentActivity);
        // Position 1 of the first question is the Person choice.
        choose(add, R.id.payee_question1, 1);
        choose(add, R.id.payee_question2, payBy);
        return add;
    }

    /**
     * Robolectric's spinner tells its listener at once and again on the next layout (a device tells it once);
     * idling here lets both pass before anything is typed, else the second rebuilds the payee's sections empty.
     */
    private static void choose(Activity a, int id, int position) {
        ((Spinner) a.findViewById(id)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static boolean saveEnabled(Activity a) {
        // Whether save is enabled is the live check on the required fields, so it is read after
        // each edit.
        return a.findViewById(R.id.btn_save_payee).isEnabled();
    }

    private static void fillCommonAndAddress(Activity a, String name) {
        type(a, R.id.payee_name, name);
        type(a, R.id.payee_phone_number, "3125550147");
        type(a, R.id.payee_address1, "9 Birch Lane");
        type(a, R.id.payee_city, "Evanston");
        // The state is picked through choose, so both spinner listener calls pass before the ZIP
        // is typed.
        choose(a, R.id.payee_state_spinner, 14);
        type(a, R.id.payee_zip, "60201");
    }

    private static void fillBank(Activity a, String routing) {
        type(a, R.id.payee_account_number, "12345678");
        type(a, R.id.payee_routing_number, routing);
        // Position 1 chooses an account type, and without one save stays off, as a later test
        // shows.
        choose(a, R.id.payee_account_type, 1);
    }

    @Test
    public void addsAnElectronicPayeeThatThenShowsInThePayeesList() {
        Activity add = addPerson(DIRECT);
        // The funding accounts load after the screen opens, so more than one entry is awaited
        // before position 1 is chosen.
        StandIn.waitFor(() -> ((Spinner) add.findViewById(R.id.accounts)).getCount() > 1);
        choose(add, R.id.accounts, 1);
        fillCommonAndAddress(add, "Jordan Vale");
        fillBank(add, "071000013");
        assertTrue(saveEnabled(add));
        add.findViewById(R.id.btn_save_payee).performClick();
        StandIn.waitFor(add::isFinishing);
        // The payments screen refreshes its list from the add screen's result. Robolectric does
        // not deliver that result itself, so it is handed over here.
        shadowOf(payments).receiveResult(asked, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        View payees = payments.adapter.getPayeesFragment().getView();
        // The new payee must appear with its type line beneath it, which shows the list was
        // reloaded and not only that save finished.
        StandIn.waitFor(() -> StandIn.texts(payees, new StringBuilder()).indexOf("Jordan Vale\n  Electronic") >= 0);
    }

    @Test
    public void phoneNeedsTenDigitsAndTheAddressItsLineCityStateAndAFiveOrNineDigitZip() {
        Activity add = addPerson(CHECK);
        fillCommonAndAddress(add, "Sam Check");
        assertTrue(saveEnabled(add));
        // Both nine digits and an empty field must keep save off.
        for (String phone : new String[] { "312555014", "" }) {
            type(add, R.id.payee_phone_number, phone);
            assertFalse(phone, saveEnabled(add));
        }
        // A formatted number containing ten digits is accepted, so punctuation does not count
        // against the digit rule.
        type(add, R.id.payee_phone_number, "(312) 555-0147");
        assertTrue(saveEnabled(add));
        // Each address field in turn is emptied to turn save off and then refilled. The ZIP is
        // refilled with four digits, which still passes the enable check.
        for (int field : new int[] { R.id.payee_address1, R.id.payee_city, R.id.payee_zip }) {
            type(add, field, "");
            assertFalse(saveEnabled(add));
            type(add, field, field == R.id.payee_zip ? "6020" : "x");
        }
        assertTrue(saveEnabled(add));
        add.findViewById(R.id.btn_save_payee).performClick();
        // The four-digit ZIP is refused only when save is pressed, with a dialog, and the screen
        // stays open.
        StandIn.awaitDialog("Enter a 5- or 9-digit ZIP code.").dismiss();
        assertFalse(add.isFinishing());
    }

    @Test
    public void bankDetailsNeedAnAccountNumberAType_AndARoutingNumberWhoseCheckDigitHolds() {
        Activity add = addPerson(DIRECT);
        fillCommonAndAddress(add, "Sam Wire");
        type(add, R.id.payee_account_number, "12345678");
        type(add, R.id.payee_routing_number, "071000013");
        // Account and routing numbers alone do not enable save while no account type is chosen.
        assertFalse("no account type", saveEnabled(add));
        choose(add, R.id.payee_account_type, 1);
        assertTrue(saveEnabled(add));
        type(add, R.id.payee_account_number, "");
        assertFalse(saveEnabled(add));
        type(add, R.id.payee_account_number, "12345678");
        // The routing number keeps nine digits but is expected to fail the check-digit rule, which
        // is applied only when save is pressed.
        type(add, R.id.payee_routing_number, "071000014");
        add.findViewById(R.id.btn_save_payee).performClick();
        StandIn.awaitDialog("Enter a valid 9-digit routing number.").dismiss();
        assertFalse(add.isFinishing());
    }

    @Test
    public void anEmailPayeeNeedsAValidAddressAndAKeywordButNoPostalAddress() {
        Activity add = addPerson(EMAIL);
        // With e-mail as the pay-by method, the postal address section is not inflated at all, so
        // its views are absent rather than hidden.
        assertTrue(add.findViewById(R.id.payee_address1) == null);
        type(add, R.id.payee_name, "Sam Mail");
        type(add, R.id.payee_phone_number, "3125550147");
        type(add, R.id.payee_keyword, "cello");
        // Both an address with no domain and one with a space before the at sign keep save off.
        for (String email : new String[] { "sam.mail@", "sam mail@example.com" }) {
            type(add, R.id.payee_edit_email, email);
            assertFalse(email, saveEnabled(add));
        }
        type(add, R.id.payee_edit_email, "sam.mail@example.com");
        assertTrue(saveEnabled(add));
        // The keyword is required as well, and clearing it turns save off again.
        type(add, R.id.payee_keyword, "");
        assertFalse(saveEnabled(add));
    }

    @Test
    public void theFormStaysUsableAfterTheDeviceTurns() {
        payments = PaymentsTabsFragmentActivityTest.openPayments("billpayer", "Payer1234!");
        openPayees(payments).findViewById(R.id.payement_payees_fab).performClick();
        ActivityController<PayeeAddFragmentActivity> add = Robolectric
                .buildActivity(PayeeAddFragmentActivity.class, StandIn.awaitStarted(payments)).setup();
        choose(add.get(), R.id.payee_question1, 1);
        choose(add.get(), R.id.payee_question2, CHECK);
        // recreate runs a full configuration change. The idle that follows lets work posted by the
        // new instance run before the fields are filled.
        add.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        fillCommonAndAddress(add.get(), "Sam Turned");
        assertTrue(saveEnabled(add.get()));
        // Tears down the add screen and finishes the payments screen so neither outlives the test.
        add.pause().stop().destroy();
        payments.finish();
    }
}
