/*
 * Robolectric tests of the signed-in navigation drawer. They check the greeting and the menu rows,
 * which depend on the user's enabled features. They also check that tapping an item starts its
 * screen and finishes the current one, and that Sign Out leads back to login after its service
 * runs.
 */
package com.telvatra.godough.core.shell;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.telvatra.godough.core.R;
import com.telvatra.godough.core.about.AboutFragmentActivity;
import com.telvatra.godough.core.login.LoginFragmentActivity;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {

    @Test
    public void drawerGreetsTheUserListsTheEnabledMenuWithTheAlertBadgeAndOpensTheTappedFeature() {
        Activity accounts = StandIn.signIn("demo", "Demo1234!");
        assertEquals("Hello,  Alex Morgan", ((TextView) accounts.findViewById(R.id.fi_flyout_username)).getText().toString());
        // ACH and Wires are not among the user's features.
        assertEquals("  Banking\n  Accounts\n  Transfers\n  Bill Pay\n  Deposits\n  Pay People\n  Statements\n  Money Management\n"
                + "  Zelle\n  Send Money with Zelle\n  Zelle Activity\n  More\n  Alerts\n  4\n  Locations\n  Settings\n  About\n  Sign Out\n",
                Shell.rows(accounts.findViewById(R.id.left_drawer)));

        Activity about = Shell.tapDrawer(accounts, "About");
        assertTrue(about instanceof AboutFragmentActivity);
        // Moving through the drawer finishes the screen it was opened from.
        assertTrue(accounts.isFinishing());
        assertEquals("Hello,  Alex Morgan", ((TextView) about.findViewById(R.id.fi_flyout_username)).getText().toString());
    }

    @Test
    public void headersWithoutAnEnabledItemAreLeftOutAndSignOutReturnsToTheLoginPage() {
        Activity accounts = StandIn.signIn("nightly", Shell.PASSWORD);
        ListView menu = accounts.findViewById(R.id.left_drawer);
        // A header with no enabled item under it, such as Zelle, is not listed at all.
        assertEquals("  Banking\n  Accounts\n  Statements\n  More\n  Alerts\n  Settings\n  About\n  Sign Out\n", Shell.rows(menu));

        Shell.tapDrawerItem(accounts, "Sign Out");
        // Sign Out starts a service that has to be run by hand before the login screen's intent
        // can be awaited.
        StandIn.runStartedService();
        assertTrue(StandIn.startActivity(StandIn.awaitStarted(accounts)) instanceof LoginFragmentActivity);
    }
}
