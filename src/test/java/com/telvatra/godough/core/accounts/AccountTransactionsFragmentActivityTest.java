/*
 * Robolectric tests of the account history screen. They open an account from the accounts list and
 * read rows through the adapter's getView, which works for rows that are not on screen. The tests
 * check the balance header, the Pending and Posted groups, running balances and reference numbers,
 * paging from the first 10 transactions to 25, and the balance disclosure and return. They also
 * check how loan, credit card and unsupported accounts branch off.
 */
package com.telvatra.godough.core.accounts;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telvatra.godough.core.accounts.model.AccountTransaction;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.navigation.FeatureNavigatorFascade;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTransactionsFragmentActivityTest {

    /**
     * The account must be shown before its row is tapped. The activity the tap starts is then
     * started and returned.
     */
    private static Activity open(Activity accounts, String name) {
        Screens.awaitText(accounts, name);
        Screens.accountRow(accounts, name).performClick();
        return StandIn.startActivity(StandIn.awaitStarted(accounts));
    }

    /**
     * Only AccountTransaction items are counted, so header rows and other rows do not add to the
     * total.
     */
    private static int transactions(ListAdapter adapter) {
        int n = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            n += adapter.getItem(i) instanceof AccountTransaction ? 1 : 0;
        }
        return n;
    }

    /** The row of the list at that position, as the list shows it. */
    private static String row(Activity history, int position) {
        ListView list = (ListView) history.findViewById(R.id.list);
        // A fresh view is built for the position, so the text does not depend on scrolling.
        // Building the last row is what makes the list page on.
        return StandIn.texts(list.getAdapter().getView(position, null, list), new StringBuilder()).toString();
    }

    @Test
    public void historyShowsPendingThenPostedUnderHeadersWithRunningBalancesAndPagesOnScroll() {
        Activity history = open(StandIn.signIn("demo", "Demo1234!"), "Everyday Checking");
        assertTrue(history instanceof AccountTransactionsFragmentActivity);
        Screens.awaitText(history, "COFFEE HOUSE #212");
        String shown = Screens.text(history);
        // The two balances differ by the pending total: $5,543.12 less $5,497.68 is $45.44, which
        // is $6.45 plus $38.99.
        assertTrue(shown, shown.contains("Available Balance\n  $5,497.68\n  Current Balance\n  $5,543.12\n"));
        assertTrue(shown, shown.contains("Pending\n  -$6.45\n  COFFEE HOUSE #212\n"));
        // A pending row has no running balance; "Not Available" is no reference number.
        String pending = row(history, 1);
        assertTrue(pending, pending.matches("  -\\$38\\.99\n  ONLINE MARKETPLACE\n  [0-9/]+\n"));
        String posted = row(history, 2);
        // The first posted row carries the Posted header, and its running balance equals the
        // current balance.
        assertTrue(posted, posted.matches("  Posted\n  \\$2,150\\.00\n  PAYROLL DEPOSIT ACME CORP\n  \\$5,543\\.12\n  [0-9/]+\n  Ref # PR-58213\n"));
        // $5,543.12 less the $2,150.00 payroll is $3,393.12.
        assertTrue(row(history, 3), row(history, 3).contains("ELECTRIC COMPANY AUTOPAY\n  $3,393.12\n")); // the balance before the payroll
        assertFalse(row(history, 3), row(history, 3).contains("Posted"));

        ListView list = (ListView) history.findViewById(R.id.list);
        // The first page holds 10 transactions. Each loop pass waits until more have arrived.
        assertEquals(10, transactions(list.getAdapter()));
        while (transactions(list.getAdapter()) < 25) {
            int before = transactions(list.getAdapter());
            row(history, list.getAdapter().getCount() - 1); // the pending row at the end comes into view
            StandIn.waitFor(() -> transactions(list.getAdapter()) > before);
        }
        // The check is for exactly 25, so an extra page loaded past the end makes it fail.
        assertEquals(25, transactions(list.getAdapter()));
    }

    @Test
    public void balanceHeaderOpensItsDisclosureAndTheReloadedListKeepsBothHeaders() {
        Activity history = open(StandIn.signIn("demo", "Demo1234!"), "Everyday Checking");
        Screens.awaitText(history, "COFFEE HOUSE #212");
        // Tapping the current balance section opens its disclosure and sets the title.
        history.findViewById(R.id.current_balance_section).performClick();
        Screens.awaitText(history, "What is the Current Balance?\n  The available balance is your current balance plus or minus");
        assertEquals("Current Balance", history.getTitle().toString());

        // Back returns to the reloaded list, which must again start with Pending and have Posted
        // at row 2.
        history.onBackPressed();
        Screens.awaitText(history, "COFFEE HOUSE #212");
        assertTrue(row(history, 0), row(history, 0).startsWith("  Pending\n"));
        assertTrue(row(history, 2), row(history, 2).startsWith("  Posted\n  $2,150.00\n"));
    }

    @Test
    public void loanRowsShowTheirBalanceAndCreditCardAndOtherAccountsBranchOff() {
        Activity accounts = StandIn.signIn("demo", "Demo1234!");
        Activity loan = open(accounts, "Auto Loan");
        Screens.awaitText(loan, "LOAN PAYMENT");
        // A loan row shows the payment as positive and the loan balance as negative.
        assertTrue(row(loan, 0), row(loan, 0).matches("  Posted\n  \\$425\\.00\n  LOAN PAYMENT\n  -\\$18,432\\.00\n  [0-9/]+\n  Ref # LP-0921\n"));

        // A credit card opens the card summary (the cards feature builds that screen).
        Screens.accountRow(accounts, "Rewards Visa").performClick();
        Intent card = StandIn.awaitStarted(accounts);
        GoDoughAccount visa = new GoDoughAccount();
        visa.setAccountType("Credit Card");
        // The expected page is built from an account with only its type set.
        Intent expected = FeatureNavigatorFascade.getLaunchPageWithData(visa, NavigationConfig.NavType.CARD_TRANSACTIONS,
                (AccountsFragmentActivity) accounts);
        assertEquals(expected.getComponent(), card.getComponent());
        // A null component yields null, which also passes this check.
        assertNotEquals(AccountTransactionsFragmentActivity.class.getName(),
                card.getComponent() == null ? null : card.getComponent().getClassName());

        Screens.accountRow(accounts, "Safe Deposit Box").performClick();
        StandIn.awaitDialog("Transactions are not available for this account.");
        // The unsupported account only shows a dialog and starts no activity.
        assertEquals(null, shadowOf(accounts).getNextStartedActivity());
    }
}
