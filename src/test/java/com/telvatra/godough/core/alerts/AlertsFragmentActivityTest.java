/*
 * Tests the alerts list reached through the navigation drawer: the badge count, rows newest first
 * with one date header a day, and that opening an alert deletes it on the server. The deletion
 * lowers the badge, removes the row once the list gets the detail's result, and still holds after
 * a fresh sign-in. rows builds every adapter row with getView, so rows off the screen are read
 * too.
 */
package com.telvatra.godough.core.alerts;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telvatra.godough.core.locations.Drawer;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlertsFragmentActivityTest {

    /**
     * Formats today minus the given days with full weekday and month names in the default locale,
     * as the list's date headers show them.
     */
    static String day(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("EEEE, MMMM d, yyyy", Locale.getDefault()));
    }

    /** Every row of the alerts list as it draws them, once the list has loaded. */
    static String rows(Activity alerts) {
        ListView list = alerts.findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        // The last item is null until the list has loaded, so the wait needs it set as well as a
        // non-zero count.
        StandIn.waitFor(() -> adapter.getCount() > 0 && adapter.getItem(adapter.getCount() - 1) != null);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh view for each row.
            StandIn.texts(adapter.getView(i, null, list), out);
        }
        return out.toString();
    }

    @Test
    public void alertsFromTheDrawerAreNewestFirstWithOneDatePerDay() {
        Activity landing = StandIn.signIn("demo", "Demo1234!");
        // The badge counts the four alerts listed below.
        assertEquals("4", Drawer.alertBadge(landing));
        Activity alerts = Drawer.open(landing, GoDoughMenuItem.Type.ALERTS);
        assertTrue(alerts instanceof AlertsFragmentActivity);
        // Two alerts fall on today, so four alerts give three date headers; substring(2) drops the
        // two characters before the first header.
        assertEquals(day(0) + "\n  Withdrawal - x1001\n  A withdrawal of $500.00 was made at an ATM.\n"
                + "  Balance - x1001\n  Your Everyday Checking balance is below $100.00.\n"
                + "  " + day(2) + "\n  Deposit - x1001\n  A deposit of $2,150.00 was posted to Everyday Checking.\n"
                + "  " + day(5) + "\n  Security\n  Your password was changed.\n", rows(alerts).substring(2));
    }

    @Test
    public void readingAnAlertDeletesItOnTheServerAndLowersTheBadge() {
        // This user starts with two alerts.
        Activity landing = StandIn.signIn("samuel", "Sam12345!");
        assertEquals("2", Drawer.alertBadge(landing));
        AlertsFragmentActivity alerts = (AlertsFragmentActivity) Drawer.open(landing, GoDoughMenuItem.Type.ALERTS);
        assertTrue(rows(alerts).contains("Deposit - x3001"));
        ((ListView) alerts.findViewById(R.id.list)).performItemClick(null, 0, 0);
        // The intent the row click started is kept so its result can be delivered back to the
        // list.
        Intent open = StandIn.awaitStarted(alerts);
        Activity detail = StandIn.startActivity(open);
        String shown = StandIn.texts(detail.getWindow().getDecorView(), new StringBuilder()).toString();
        assertTrue(shown, shown.contains(day(0) + " at 8:00 PM\n  Deposit - x3001\n  A deposit of $1,200.00 was posted to Sam Checking. Deposit received"));
        // The stored count drops as soon as the alert is opened.
        assertEquals(1, com.telvatra.godough.core.GoDoughApp.getUserSettings().getAlertCount());
        // The delete runs while the progress dialog shows.
        StandIn.awaitLoaded((AlertDetailActivity) detail);

        // Results are not routed between these activities by themselves, so the detail is finished
        // and its result code given to the list by hand.
        detail.finish();
        shadowOf(alerts).receiveResult(open, shadowOf(detail).getResultCode(), null);
        // The list reloads after the result, and only the opened alert is gone.
        StandIn.waitFor(() -> !rows(alerts).contains("Deposit - x3001"));
        assertTrue(rows(alerts).contains("Balance - x3001"));
        assertEquals("1", Drawer.alertBadge(alerts));

        // Signed in afresh, the server's count and list no longer have it.
        Activity again = StandIn.signIn("samuel", "Sam12345!");
        // A fresh sign-in takes the count from the server, which also has one left.
        assertEquals("1", Drawer.alertBadge(again));
        assertFalse(rows(Drawer.open(again, GoDoughMenuItem.Type.ALERTS)).contains("Deposit - x3001"));
    }
}
