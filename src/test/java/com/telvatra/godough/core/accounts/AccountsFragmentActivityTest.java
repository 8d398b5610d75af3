/*
 * Robolectric tests that sign in against the stub server and check the accounts landing screen.
 * They cover the accounts grouped by type with their balances, hidden accounts left out, the intro
 * dialog shown on the first load only, the marketing web view, balance colours by sign, and the
 * two empty-screen messages. Each test reads the screen as visible text, one view a line, and
 * waits for asynchronous loads instead of asserting at once.
 */
package com.telvatra.godough.core.accounts;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.util.FormatUtil;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountsFragmentActivityTest {

    @Test
    public void signInLandsOnTheAccountGroupsWithTheIntroOnceAndTheAdBanner() {
        // Sign-in returns the activity the login flow lands on, which must be the accounts screen.
        Activity landing = StandIn.signIn("demo", "Demo1234!");
        assertTrue(landing instanceof AccountsFragmentActivity);
        // The intro dialog covers the list, so it is dismissed with its negative button before the
        // screen text is read.
        StandIn.awaitDialog("This is your Accounts page.").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        String shown = Screens.text(landing);
        assertTrue(shown, shown.contains("Deposit\n  Everyday Checking\n  $5,497.68\n  Checking\n  High Yield Savings\n"));
        assertTrue(shown, shown.contains("Loan\n  Auto Loan\n  -$18,432.00\n  Loan\n"));
        assertFalse(shown, shown.contains("Holiday Savings")); // hidden
        // The recycler lays out only the rows that fit, so it is scrolled until the last group's
        // account is drawn, and the text is read again.
        Screens.accountRow(landing, "Safe Deposit Box");
        shown = Screens.text(landing);
        assertTrue(shown, shown.contains("Credit Card\n  Rewards Visa\n  $1,287.55\n  Credit Card\n"));
        // An account of type Other shows its name and type but no balance line.
        assertTrue(shown, shown.contains("Other\n  Safe Deposit Box\n  Other\n")); // no balance

        WebView ad = (WebView) landing.findViewById(R.id.marketing_view);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // The banner loads an ad sized 320 by 50.
        assertTrue(shadowOf(ad).getLastLoadedUrl(), shadowOf(ad).getLastLoadedUrl().endsWith("/AdServices?width=320&height=50"));

        // The intro shows on the first load only.
        Activity again = Screens.drawer(landing, GoDoughMenuItem.Type.ACCOUNTS);
        // Reopening through the drawer starts a new activity whose list loads asynchronously, so
        // the check waits for it.
        Screens.awaitText(again, "Everyday Checking");
        // The second load adds no intro dialog fragment under its tag.
        assertNull(((AccountsFragmentActivity) again).getSupportFragmentManager().findFragmentByTag("ACCOUNT_FRAGMENT_INFO_DIALOG"));
    }

    @Test
    public void balancesAreColouredBySign() {
        Activity accounts = StandIn.signIn("demo", "Demo1234!");
        Screens.awaitText(accounts, "Auto Loan");
        // find matches the exact text of a visible view, so the minus sign and currency format
        // must match as well.
        TextView loan = Screens.find(accounts.getWindow().getDecorView(), "-$18,432.00");
        TextView checking = Screens.find(accounts.getWindow().getDecorView(), "$5,497.68");
        // amountColor(-1) and amountColor(1) give the colours for a negative and a positive
        // amount.
        assertEquals(FormatUtil.amountColor(-1), loan.getCurrentTextColor());
        assertEquals(FormatUtil.amountColor(1), checking.getCurrentTextColor());
        // If both colours were equal, the two checks above would pass without proving anything
        // about the sign.
        assertNotEquals(loan.getCurrentTextColor(), checking.getCurrentTextColor());
    }

    @Test
    public void emptyTextsTellNoAccountsFromAllHidden() {
        // This user has no accounts at all, while the next user has accounts that are all hidden,
        // and each must get its own message.
        Activity none = StandIn.signIn("newbie", "Accounts1!");
        Screens.awaitText(none, "No accounts were found.");
        Activity hidden = StandIn.signIn("ghost", "Accounts1!");
        Screens.awaitText(hidden, "All of your accounts are hidden. Tap Edit to choose the accounts to show.");
    }
}
