/*
 * Drives the wires screens end to end under Robolectric. Each test signs in through Screens.open,
 * finds a wire in the list by name and opens its detail screen. It then submits a PIN, answers the
 * dialog that follows, and hands the detail's result back to the list so the list reloads. The
 * first test covers a user whose correct PIN sends the wire at once; the second covers a
 * dual-control user whose tabbed screen splits wires into Ready and Approve with counts in the tab
 * titles.
 */
package com.telvatra.godough.core.wires;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.transfers.Screens;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.AlertDialog;
import android.content.DialogInterface;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WiresTest {

    /**
     * Waits for the name to appear, then clicks every adapter row whose Wire has exactly that
     * name, and starts whichever activity the list launched next, cast to the detail screen.
     */
    private static WireDetailFragmentActivity openWire(Activity list, ListView rows, String name) {
        // The adapter fills asynchronously, so scanning it before the text appears could find no
        // row to click.
        StandIn.waitFor(() -> StandIn.texts(rows, new StringBuilder()).indexOf(name) >= 0);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            // Null items are skipped before the cast, so only real Wire entries are compared.
            if (item != null && ((com.telvatra.godough.core.wires.model.Wire) item).getName().equals(name)) {
                // The position doubles as the row id, and no row view is passed, so the list's
                // item-click handling must not depend on the clicked view.
                rows.performItemClick(null, i, i);
            }
        }
        return (WireDetailFragmentActivity) StandIn.startActivity(shadowOf(list).getNextStartedActivity());
    }

    /**
     * Only fills the PIN field and presses submit; the outcome arrives later as a dialog that the
     * caller must wait for.
     */
    private static void submit(WireDetailFragmentActivity detail, String pin) {
        ((EditText) detail.findViewById(R.id.wire_pin)).setText(pin);
        detail.findViewById(R.id.btn_submit_wire).performClick();
    }

    @Test
    public void aWireSentWithTheRightPinLeavesTheListAndAWrongPinIsRefused() {
        WiresFragmentActivity list = (WiresFragmentActivity) Screens.open("bizowner", "Business1!", GoDoughMenuItem.Type.WIRES);
        ListView rows = list.findViewById(R.id.list);
        WireDetailFragmentActivity detail = openWire(list, rows, "Supplier Deposit");
        assertTrue(Screens.shown(list).contains("Supplier Deposit\n  Business Reserve\n  $12,500.00"));

        submit(detail, "1111");
        // The wrong PIN is refused with a dialog, and the detail screen stays open, so the second
        // submit reuses the same detail.
        StandIn.awaitDialog("The wire PIN is not correct.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        submit(detail, "2468");
        AlertDialog sent = StandIn.awaitDialog("Wire Supplier Deposit was sent.");
        sent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The detail finishes only after the sent dialog is acknowledged, so the result is read
        // only once it is finishing.
        StandIn.waitFor(detail::isFinishing);

        // Robolectric does not deliver activity results on its own; passing it by hand is what
        // makes the list reload.
        Screens.returnResult(detail, list);
        // The wire must be gone while another wire is still shown, so a list that simply emptied
        // would not pass.
        StandIn.waitFor(() -> !StandIn.texts(rows, new StringBuilder()).toString().contains("Supplier Deposit")
                && StandIn.texts(rows, new StringBuilder()).toString().contains("Equipment Purchase"));
    }

    @Test
    public void dualControlSplitsReadyAndApproveTabsAndASentWireMovesToApprove() {
        WiresTabbedFragmentActivity tabs = (WiresTabbedFragmentActivity) Screens.open("approver", "Approve1!", GoDoughMenuItem.Type.WIRES);
        TabLayout tabLayout = tabs.findViewById(R.id.tablayout_wires);
        // Both tabs start with two wires each.
        StandIn.waitFor(() -> "Ready (2)".equals(String.valueOf(tabLayout.getTabAt(0).getText()))
                && "Approve (2)".equals(String.valueOf(tabLayout.getTabAt(1).getText())));

        // The Ready list belongs to the first fragment of the tabbed activity, not to the
        // activity's own layout.
        ListView ready = (ListView) ((WiresFragment) tabs.getSupportFragmentManager().getFragments().get(0)).getView().findViewById(R.id.list);
        WireDetailFragmentActivity detail = openWire(tabs, ready, "Rent");
        // A wire opened from Ready offers no approve action on its detail screen.
        assertFalse(Screens.shown(detail).contains("Approve"));
        submit(detail, "1357");
        // Under dual control a correct PIN does not send the wire; it moves it to waiting for
        // approval.
        StandIn.awaitDialog("Wire Rent is waiting for approval.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Screens.returnResult(detail, tabs);
        // Ready drops from 2 to 1 and Approve rises from 2 to 3, so the wire moved tabs rather
        // than vanishing.
        StandIn.waitFor(() -> "Ready (1)".equals(String.valueOf(tabLayout.getTabAt(0).getText()))
                && "Approve (3)".equals(String.valueOf(tabLayout.getTabAt(1).getText())));
    }
}
