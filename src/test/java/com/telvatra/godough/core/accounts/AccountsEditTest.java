/*
 * Robolectric tests of the accounts edit mode. Rows are toggled by their visibility holder and
 * reordered by synthetic drags on their handle. Leaving with Done starts AccountsUpdateService,
 * which the tests run by hand on a parcelled copy of the intent. Results are read from the screen
 * text after the "Deposit" header, and must survive a reload and a new sign-in. The second test
 * covers the refusal to hide the last visible account and shows that Back discards the edits and
 * starts no service.
 */
package com.telvatra.godough.core.accounts;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.telvatra.godough.core.accounts.service.AccountsUpdateService;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit mode: show/hide through AccountsUpdateService and PUT /Accounts, reorder, and the refusals. */
@RunWith(RobolectricTestRunner.class)
public class AccountsEditTest {

    /** The account's row in its group list (the whole item view). */
    private static View item(Activity accounts, String name) {
        // Climbs from the row found by name to the child directly under the RecyclerView, where
        // the toggle and the handle live.
        View v = Screens.accountRow(accounts, name);
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static void toggle(Activity accounts, String name) {
        item(accounts, name).findViewById(R.id.account_visibility_holder).performClick();
    }

    /** Runs the service the screen started as the system does: on a copy of the intent, on its worker thread. */
    private static void runStartedService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The next started service must be AccountsUpdateService, or the test fails here.
        assertEquals(AccountsUpdateService.class.getName(), started.getComponent().getClassName());
        // The round trip through a Parcel hands the service a copy, so its extras must survive
        // parcelling as they would on a device.
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The service is created, then given one start command with flags 0 and start id 1.
        Robolectric.buildService(AccountsUpdateService.class, delivered).create().startCommand(0, 1);
    }

    /** Drags the row by its handle a row and a half up, over the row above it. */
    private static void dragUp(View row) {
        View list = (View) row.getParent();
        View handle = row.findViewById(R.id.draghandle);
        // The handle's centre is turned into list coordinates by adding each ancestor's offset and
        // translation, up to the list.
        float x = handle.getWidth() / 2f;
        float y = handle.getHeight() / 2f;
        for (View v = handle; v != list; v = (View) v.getParent()) {
            x += v.getLeft() + v.getTranslationX();
            y += v.getTop() + v.getTranslationY();
        }
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Fifteen moves, 20 ms apart, each step a tenth of a row further up, end at one and a half
        // rows up. The up event lands at 400 ms.
        for (int step = 1; step <= 15; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, x, y - row.getHeight() * step / 10f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y - row.getHeight() * 1.5f, 0));
        // Waiting for layout lets the moved rows settle before the text is read.
        StandIn.waitFor(() -> !list.isLayoutRequested());
    }

    private static String deposit(Activity accounts) {
        String shown = Screens.text(accounts);
        // The text is taken from the Deposit group onward. Without that header, indexOf gives -1
        // and substring throws.
        return shown.substring(shown.indexOf("Deposit\n"));
    }

    @Test
    public void editModeShowsHidesAndReordersAccountsAndBothAreKept() {
        Activity accounts = StandIn.signIn("saver", "Accounts1!");
        Screens.awaitText(accounts, "Saver Savings");
        assertFalse(Screens.text(accounts).contains("Rainy Day Fund"));

        shadowOf(accounts).clickMenuItem(R.id.menu_edit_accounts);
        Screens.awaitText(accounts, "Rainy Day Fund");
        toggle(accounts, "Rainy Day Fund");
        toggle(accounts, "Saver Checking");
        dragUp(item(accounts, "Rainy Day Fund"));
        // In edit mode hidden accounts are listed too, with Rainy Day Fund now above Saver
        // Savings.
        assertTrue(deposit(accounts), deposit(accounts).startsWith("Deposit\n  Saver Checking\n  Checking\n  Rainy Day Fund\n  Savings\n  Saver Savings\n"));
        shadowOf(accounts).clickMenuItem(R.id.menu_done);
        runStartedService();
        // The wait lasts until the service's update has removed the hidden Saver Checking from the
        // screen.
        StandIn.waitFor(() -> !Screens.text(accounts).contains("Saver Checking"));
        String shown = deposit(accounts);
        assertTrue(shown, shown.startsWith("Deposit\n  Rainy Day Fund\n  $500.00\n  Savings\n  Saver Savings\n  $3,400.00\n"));

        // Kept after a reload and after signing in again (the order on the device).
        Activity reloaded = Screens.drawer(accounts, GoDoughMenuItem.Type.ACCOUNTS);
        Screens.awaitText(reloaded, "Rainy Day Fund");
        // The reloaded screen must match the saved text exactly.
        assertEquals(shown, deposit(reloaded));
        Activity again = StandIn.signIn("saver", "Accounts1!");
        Screens.awaitText(again, "Rainy Day Fund");
        assertEquals(shown, deposit(again));
    }

    @Test
    public void hidingTheLastVisibleAccountIsRefusedAndBackDiscardsTheEdits() {
        Activity accounts = StandIn.signIn("demo", "Demo1234!");
        Screens.awaitText(accounts, "Everyday Checking");
        shadowOf(accounts).clickMenuItem(R.id.menu_edit_accounts);
        Screens.awaitText(accounts, "Holiday Savings");
        item(accounts, "Safe Deposit Box"); // scrolled through every group once
        // Hiding these in order leaves Safe Deposit Box as the last visible account, so its toggle
        // is refused.
        for (String name : new String[] {"Everyday Checking", "High Yield Savings", "Auto Loan", "Rewards Visa", "Travel Mastercard", "Safe Deposit Box"}) {
            toggle(accounts, name);
        }
        assertEquals("At least one account must stay visible.", ShadowToast.getTextOfLatestToast());
        // An activated toggle means visible: Safe Deposit Box stays on and Everyday Checking is
        // off.
        assertTrue(item(accounts, "Safe Deposit Box").findViewById(R.id.account_visibility_toggle).isActivated());
        assertFalse(item(accounts, "Everyday Checking").findViewById(R.id.account_visibility_toggle).isActivated());

        accounts.onBackPressed();
        // Back starts no update service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        Screens.awaitText(accounts, "Edit");
        assertTrue(Screens.text(accounts).contains("Everyday Checking"));
        // Holiday Savings is hidden again, so the edits were not kept.
        assertFalse(Screens.text(accounts).contains("Holiday Savings"));
    }
}
