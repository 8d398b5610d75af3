package com.telvatra.godough.core.accounts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.navigation.FeatureNavigatorFascade;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The in-context actions of deposit accounts. */
@RunWith(RobolectricTestRunner.class)
public class AccountActionsTest {

    /** The account's row in the group list (its whole item view). */
    private static View item(Activity accounts, String name) {
        // Climbs from the row found by name to the child directly under the RecyclerView, because
        // the action views are looked up in the whole item.
        View v = Screens.accountRow(accounts, name);
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Opens the account's action strip, taps the action and checks the feature page it opens. */
    private static void action(Activity accounts, String label, NavigationConfig.NavType type) {
        // Every action is checked on the Everyday Checking row.
        View row = item(accounts, "Everyday Checking");
        row.findViewById(R.id.action_open_area).performClick();
        Screens.clickable(Screens.find(row, label)).performClick();
        // The tap is expected to start exactly one activity, whose intent is compared below.
        Intent started = StandIn.awaitStarted(accounts);
        GoDoughAccount account = new GoDoughAccount();
        account.setName("Everyday Checking");
        Intent expected = FeatureNavigatorFascade.getLaunchPageWithData(account, type, (AccountsFragmentActivity) accounts);
        assertEquals(expected.getComponent(), started.getComponent());
        GoDoughAccount preselected = (GoDoughAccount) started.getSerializableExtra("EXTRA_ACCOUNT");
        // When the expected intent has no account extra, the started one must not carry one
        // either.
        assertEquals(expected.hasExtra("EXTRA_ACCOUNT") ? "Everyday Checking" : null, preselected == null ? null : preselected.getName());
    }

    @Test
    public void depositAccountsOfferPayDepositAndTransferWithTheAccountPreselected() {
        Activity accounts = StandIn.signIn("demo", "Demo1234!");
        Screens.awaitText(accounts, "Everyday Checking");
        View row = item(accounts, "Everyday Checking");
        assertEquals(View.VISIBLE, row.findViewById(R.id.action_icon).getVisibility());
        row.findViewById(R.id.action_open_area).performClick();
        // The strip lists the actions in this order: Transfer, Deposit, Pay.
        assertTrue(Screens.text(accounts), Screens.text(accounts).contains("Transfer\n  Deposit\n  Pay\n"));
        row.findViewById(R.id.action_close_area).performClick();
        // A loan row keeps its action icon INVISIBLE, not GONE, so it still takes its space.
        assertEquals(View.INVISIBLE, item(accounts, "Auto Loan").findViewById(R.id.action_icon).getVisibility());

        // Each call reopens the strip from the same accounts activity.
        action(accounts, "Pay", NavigationConfig.NavType.PAYMENTS);
        action(accounts, "Deposit", NavigationConfig.NavType.RDA);
        action(accounts, "Transfer", NavigationConfig.NavType.TRANSFERS);
    }

    @Test
    public void onlyTheActionsOfActiveMenuItemsAreOffered() {
        Activity accounts = StandIn.signIn("saver", "Accounts1!");
        Screens.awaitText(accounts, "Saver Savings");
        View row = item(accounts, "Saver Savings");
        row.findViewById(R.id.action_open_area).performClick();
        // Only this row's texts are collected, so labels in other rows cannot satisfy or fail the
        // checks.
        String shown = StandIn.texts(row, new StringBuilder()).toString();
        assertTrue(shown, shown.contains("Transfer"));
        assertFalse(shown, shown.contains("Pay") || shown.contains("Deposit\n"));
    }
}
