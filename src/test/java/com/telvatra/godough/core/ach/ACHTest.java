/*
 * Tests the ACH batch screens for a business user: the list of batches, a batch's detail, choosing
 * an effective date and an offset account, and initiating the batch. openBatch signs in afresh and
 * stores the list activity in a field, and tapBatch and the tests then read that field, so
 * openBatch must run before them. Initiations are kept in the stub server's state, so a second
 * initiation of the same batch is refused with a dialog. One test edits that state directly to
 * remove a batch and puts the original back in a finally block.
 */
package com.telvatra.godough.core.ach;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.transfers.Screens;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import stubserver.Json;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ACHTest {

    /**
     * Set by openBatch, or directly by a test, before tapBatch reads it.
     */
    private ACHFragmentActivity list;

    private ACHDetailFragmentActivity openBatch(String name) {
        // Screens.open signs in and opens the ACH screen from the drawer.
        list = (ACHFragmentActivity) Screens.open("bizowner", "Business1!", GoDoughMenuItem.Type.ACH);
        return tapBatch(name);
    }

    /** Taps the batch's row once the list shows it; returns the detail it opens. */
    private ACHDetailFragmentActivity tapBatch(String name) {
        ListView rows = list.findViewById(R.id.list);
        // The list loads asynchronously, so rows are read only after the name shows.
        StandIn.waitFor(() -> Screens.shown(list).contains(name));
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            // Null items are skipped before the cast, and the loop goes on after a match, clicking
            // every row with that name.
            if (item != null && ((com.telvatra.godough.core.ach.model.ACH) item).getName().equals(name)) {
                rows.performItemClick(null, i, i);
            }
        }
        // The click starts the detail by intent; the shadow records it, and the activity is built
        // from it.
        return (ACHDetailFragmentActivity) StandIn.startActivity(shadowOf(list).getNextStartedActivity());
    }

    /** Picks the first of the batch's effective dates; returns it. */
    private Calendar pickFirstDate(ACHDetailFragmentActivity detail) {
        // The date field opens its calendar on a touch down rather than a click; the coordinates
        // are not used.
        detail.findViewById(R.id.date_value).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The first offered date is the next weekday after today; on a Friday the loop adds 1, 2
        // and then 3 days, stopping on Monday.
        Calendar first = Calendar.getInstance();
        do {
            first.add(Calendar.DATE, 1);
        } while (first.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || first.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        // Tapping that day in the calendar dialog chooses it.
        Screens.day(Screens.calendar(detail), first).performClick();
        return first;
    }

    @Test
    public void theListShowsBatchesAndAnInitiatedBatchReloadsIt() {
        ACHDetailFragmentActivity detail = openBatch("Vendor Payments");
        String listed = Screens.shown(list);
        assertTrue(listed, listed.contains("Weekly Payroll\n  Lee Landscaping LLC\n  $18,450.00"));
        assertTrue(listed, listed.contains("Customer Collections\n  Lee Landscaping LLC\n  $6,325.50"));

        // The detail's amount is read only after its data has loaded.
        StandIn.awaitLoaded(detail);
        assertTrue(Screens.shown(detail).contains("$4,120.00"));
        pickFirstDate(detail);
        ((Switch) detail.findViewById(R.id.amount_switch)).setChecked(true);
        // Initiation shows a confirmation with the effective date.
        detail.findViewById(R.id.btn_initiate).performClick();
        StandIn.waitFor(() -> Screens.shown(detail).contains("Vendor Payments will take effect on"));
        assertTrue(Screens.shown(detail).contains("ACH Confirmation"));

        // The detail's result is passed back to the list, which reloads and then shows the
        // initiated batch with a zero amount.
        Screens.returnResult(detail, list);
        StandIn.waitFor(() -> Screens.shown(list).contains("Vendor Payments\n  Lee Landscaping LLC\n  $0.00"));
    }

    @Test
    public void aBatchGoneFromTheServerSaysSoAndItsDateOpensNoCalendar() {
        list = (ACHFragmentActivity) Screens.open("bizowner", "Business1!", GoDoughMenuItem.Type.ACH);
        StandIn.waitFor(() -> Screens.shown(list).contains("Customer Collections"));
        // The user's JSON held by the stub server; changes to it show up in the server's later
        // responses.
        JsonObject user = StandIn.state().user("bizowner");
        JsonArray batches = Json.arr(user, "AchBatches");
        // A deep copy is edited so the original array can be put back unchanged.
        JsonArray without = batches.deepCopy();
        without.remove(1); // Customer Collections, gone from the bank's side
        // The array is swapped whole under the user object's lock, and the restore takes the same
        // lock.
        synchronized (user) {
            user.add("AchBatches", without);
        }
        try {
            // The list was loaded before the removal, so it still shows the batch and the tap asks
            // the server for a batch it no longer has.
            ACHDetailFragmentActivity detail = tapBatch("Customer Collections");
            StandIn.awaitDialog("This ACH batch was not found.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // After the not-found error, a touch on the date field must open no calendar; idling
            // runs pending main-thread work so a dialog would already be added.
            detail.findViewById(R.id.date_value).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(detail.getSupportFragmentManager().findFragmentByTag("SELECT_DIALOG"));
            detail.finish();
            list.finish();
        } finally {
            synchronized (user) {
                user.add("AchBatches", batches);
            }
        }
    }

    @Test
    public void anOffsetBatchNeedsItsOffsetAccountAndOnlyOffersItsEffectiveDatesOnce() {
        ACHDetailFragmentActivity detail = openBatch("Weekly Payroll");
        Spinner offset = detail.findViewById(R.id.offset_value);
        // The offset spinner shows with three entries once the batch loads, and the date stays
        // disabled until an offset account is chosen.
        StandIn.waitFor(() -> offset.isShown() && offset.getAdapter() != null && offset.getAdapter().getCount() == 3);
        assertFalse(detail.findViewById(R.id.date_value).isEnabled());
        Screens.choose(offset, "Payroll Checking");
        assertTrue(detail.findViewById(R.id.date_value).isEnabled());

        detail.findViewById(R.id.date_value).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // day returns null for today, which is not among the offered dates.
        assertNull(Screens.day(Screens.calendar(detail), Calendar.getInstance()));
        pickFirstDate(detail);
        detail.findViewById(R.id.btn_initiate).performClick();
        StandIn.waitFor(() -> Screens.shown(detail).contains("Weekly Payroll will take effect on"));

        // Signing in again keeps the server's record of the initiation above.
        ACHDetailFragmentActivity again = openBatch("Weekly Payroll");
        // Choosing a different offset account does not avoid the refusal.
        Screens.choose((Spinner) again.findViewById(R.id.offset_value), "Operating Checking");
        pickFirstDate(again);
        again.findViewById(R.id.btn_initiate).performClick();
        assertNotNull(StandIn.awaitDialog("This batch was already initiated for"));
    }

    @Test
    public void afterARefusedInitiationTheNextTapSendsTheDateChosenSince() {
        ACHDetailFragmentActivity detail = openBatch("Customer Collections");
        StandIn.awaitLoaded(detail);
        // The first weekday is kept so the retry below can pick the day after it.
        Calendar first = pickFirstDate(detail);
        detail.findViewById(R.id.btn_initiate).performClick();
        StandIn.waitFor(() -> Screens.shown(detail).contains("Customer Collections will take effect on"));
        detail.finish();
        list.finish();

        ACHDetailFragmentActivity again = openBatch("Customer Collections");
        StandIn.awaitLoaded(again);
        pickFirstDate(again);
        again.findViewById(R.id.btn_initiate).performClick();
        // A second initiation on the same date is refused, and the dialog is closed.
        StandIn.awaitDialog("This batch was already initiated for").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Moves to the next weekday after the refused one.
        do {
            first.add(Calendar.DATE, 1);
        } while (first.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || first.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        again.findViewById(R.id.date_value).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Screens.day(Screens.calendar(again), first).performClick();
        again.findViewById(R.id.btn_initiate).performClick();
        // Success here shows that the newly chosen date was sent, not the refused one.
        StandIn.waitFor(() -> Screens.shown(again).contains("Customer Collections will take effect on"));
        again.finish();
        list.finish();
    }
}
