/*
 * Checks, for the bill-pay user, the payees list on the payments screen and the detail and edit
 * screens it opens. Payees are listed by name with an indented type line under each, and the tests
 * match that flattened text with regular expressions. Favourites are marked on a row and filtered
 * through a separate filter screen whose result is passed back by hand. They are expected to stay
 * first when the list is opened again, and edits and deletes are likewise checked by reopening the
 * payments screen. Detail and edit screens are built with controllers where a test needs to
 * recreate them as on rotation.
 */
package com.telvatra.godough.core.payments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.telvatra.godough.core.payments.payees.PayeeDetailFragmentActivity;
import com.telvatra.godough.core.payments.payees.PayeeEditFragmentActivity;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static com.telvatra.godough.core.payments.PaymentsTestSupport.clickableWith;
import static com.telvatra.godough.core.payments.PaymentsTestSupport.openPayees;
import static com.telvatra.godough.core.payments.PaymentsTestSupport.screen;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so that the whole list is laid out. */
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class PayeesFragmentTest {

    /**
     * Joins every text under the view into one string, one entry per line, ready for the matches
     * and contains checks below.
     */
    private static String texts(View view) {
        return StandIn.texts(view, new StringBuilder()).toString();
    }

    private static PaymentsTabsFragmentActivity billPayer() {
        return PaymentsTabsFragmentActivityTest.openPayments("billpayer", "Payer1234!");
    }

    @Test
    public void listsPayeesByNameWithTheirTypeAndKeepsFavouritesOnTheDeviceFirst() {
        PaymentsTabsFragmentActivity payments = billPayer();
        View payees = openPayees(payments);
        // (?s) lets .* cross line breaks, so the pattern checks only order: each name is followed
        // on the next line by its type, indented two spaces.
        assertTrue(texts(payees), texts(payees).matches("(?s).*Dr. Avery Quinn\n  Check.*Morgan Blake\n  Electronic"
                + ".*Water\n  Company.*Riley\n  E-mail.*"));
        // Clicking the checkbox in that row marks the payee as a favourite.
        PaymentsTestSupport.row(payees, "Morgan Blake").findViewById(R.id.payee_favorite_checkbox).performClick();

        shadowOf(payments).clickMenuItem(R.id.menu_filter_payees);
        Intent asked = StandIn.awaitStarted(payments);
        Activity filter = StandIn.startActivity(asked);
        filter.findViewById(R.id.radio_favorites).performClick();
        shadowOf(filter).clickMenuItem(R.id.menu_filter_done);
        // Robolectric does not deliver the filter screen's result to the caller, so it is handed
        // over here.
        shadowOf(payments).receiveResult(asked, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // Once the favourites filter applies, an unmarked payee drops out of the list while the
        // marked one stays.
        StandIn.waitFor(() -> !texts(payees).contains("Dr. Avery Quinn"));
        assertTrue(texts(payees), texts(payees).contains("Morgan Blake"));

        // A freshly opened payments screen lists the favourite first, so the mark outlasts the
        // screen and sorts ahead of the name order.
        View again = openPayees(billPayer());
        // \s* allows only whitespace before the favourite, so it must be the very first entry.
        assertTrue(texts(again), texts(again).matches("(?s)\\s*Morgan Blake\n  Electronic.*Dr. Avery Quinn.*"));
    }

    @Test
    public void showsEachTypeOfPayeeWithItsOwnDetails() {
        PaymentsTabsFragmentActivity payments = billPayer();
        View payees = openPayees(payments);
        // Each pair is a name to tap and a pattern its detail screen must match, one per payee
        // type: business, check, electronic and e-mail.
        String[][] shown = {
                { "Water", "(?s).*Water.*Pay a business.*PO Box 90.*Peoria, IL 61602.*" },
                { "Dr. Avery Quinn", "(?s).*Dr. Avery Quinn.*Pay by check.*400 Main Street.*" },
                { "Morgan Blake", "(?s).*Morgan Blake.*Pay electronically.*7 Elm Court.*Savings.*" },
                { "Riley", "(?s).*Riley.*Pay by e-mail.*riley.chen@example.com.*violin.*" } };
        for (String[] payee : shown) {
            clickableWith(payees, payee[0]).performClick();
            Activity detail = StandIn.startActivity(StandIn.awaitStarted(payments));
            assertTrue(detail instanceof PayeeDetailFragmentActivity);
            // Details load after the screen opens, so the pattern is awaited rather than checked
            // once.
            StandIn.waitFor(() -> screen(detail).matches(payee[1]));
        }
    }

    @Test
    public void changesAPayeeThenDeletesIt() {
        PaymentsTabsFragmentActivity payments = billPayer();
        View payees = openPayees(payments);
        // payee_action1 on the row opens the edit screen.
        PaymentsTestSupport.rowAction(payees, "Zephyr Lawn Care", R.id.payee_action1);
        Activity edit = StandIn.startActivity(StandIn.awaitStarted(payments));
        assertTrue(edit instanceof PayeeEditFragmentActivity);
        // The wait requires both the field and the loaded address, so the edits go into a filled
        // form.
        StandIn.waitFor(() -> edit.findViewById(R.id.payee_nickname) != null && screen(edit).contains("55 Garden Row"));
        ((EditText) edit.findViewById(R.id.payee_nickname)).setText("Lawn");
        ((EditText) edit.findViewById(R.id.payee_address1)).setText("56 Garden Row");
        edit.findViewById(R.id.btn_save_payee).performClick();
        StandIn.waitFor(edit::isFinishing);

        // A new payments screen reads the list again and must show the saved nickname with its
        // check type.
        PaymentsTabsFragmentActivity again = billPayer();
        View list = openPayees(again);
        StandIn.waitFor(() -> texts(list).contains("Lawn\n  Check"));
        // payee_action2 asks to delete, and its confirmation names the payee by the new nickname.
        PaymentsTestSupport.rowAction(list, "Lawn", R.id.payee_action2);
        StandIn.awaitDialog("Delete the payee Lawn?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> !texts(list).contains("Lawn"));
        // The old name is gone from a freshly opened list too, so the delete reached the stored
        // data.
        assertFalse(texts(openPayees(billPayer())).contains("Zephyr"));
    }

    @Test
    public void aPayeesDetailsAndItsChangeFormStayAfterTheDeviceTurns() {
        PaymentsTabsFragmentActivity payments = billPayer();
        View payees = openPayees(payments);
        clickableWith(payees, "Morgan Blake").performClick();
        ActivityController<PayeeDetailFragmentActivity> detail = Robolectric
                .buildActivity(PayeeDetailFragmentActivity.class, StandIn.awaitStarted(payments)).setup();
        StandIn.waitFor(() -> screen(detail.get()).contains("7 Elm Court"));
        detail.recreate();
        // The address must show again after the recreate.
        StandIn.waitFor(() -> screen(detail.get()).contains("7 Elm Court"));
        detail.pause().stop().destroy();

        PaymentsTestSupport.rowAction(payees, "Dr. Avery Quinn", R.id.payee_action1);
        ActivityController<PayeeEditFragmentActivity> edit = Robolectric
                .buildActivity(PayeeEditFragmentActivity.class, StandIn.awaitStarted(payments)).setup();
        StandIn.waitFor(() -> screen(edit.get()).contains("400 Main Street"));
        edit.recreate();
        StandIn.waitFor(() -> screen(edit.get()).contains("400 Main Street"));
        // The recreated edit form must keep save enabled, so its reloaded fields passed validation
        // again.
        assertTrue(edit.get().findViewById(R.id.btn_save_payee).isEnabled());
        edit.pause().stop().destroy();
        payments.finish();
    }
}
