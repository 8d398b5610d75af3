/*
 * Tests the statements flow from the accounts screen through the drawer. The statements list
 * groups statements by account, and expanding a group and tapping a statement opens a detail that
 * downloads the PDF into StatementDetail.TEMP_STATEMENT_DIRECTORY. The PDF is viewed and shared
 * through intents, which resolve only after installPdfApp registers matching activities with the
 * shadow package manager. Other tests cover an account with no statements, a user with none at
 * all, and the removal of downloaded files at sign-out through LogoutService and at the next
 * sign-in. lastCheckingStatement is the shared path and expects the accounts screen it is given to
 * be loading or shown.
 */
package com.telvatra.godough.core.accounts.statements;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ExpandableListView;

import com.telvatra.godough.core.accounts.R;
import com.telvatra.godough.core.accounts.Screens;
import com.telvatra.godough.core.accounts.statements.model.StatementDetail;
import com.telvatra.godough.core.logout.service.LogoutService;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.YearMonth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatementFragmentActivityTest {

    /** Installs an app on the device that takes PDF files for the action. */
    private static void installPdfApp(String action) {
        // Robolectric's package manager resolves intents only to activities registered on it, so
        // without this no app on the device takes PDFs.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The class name is derived from the action's hash, so the view and send apps get separate
        // components and repeated calls reuse the same one.
        ComponentName app = new ComponentName("org.example.pdf", "org.example.pdf.Pdf" + action.hashCode());
        pm.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents started as activities must match CATEGORY_DEFAULT, so without it the
        // filter would never resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("application/pdf");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        pm.addIntentFilterForActivity(app, filter);
    }

    /** From the accounts overview, through the drawer, to the detail of last month's checking statement. */
    private static Activity lastCheckingStatement(Activity accounts) {
        Screens.awaitText(accounts, "Everyday Checking");
        Activity statements = Screens.drawer(accounts, GoDoughMenuItem.Type.STATEMENTS);
        assertTrue(statements instanceof StatementFragmentActivity);
        // Holiday Savings, hidden on the accounts screen, still has a statements group here.
        Screens.awaitText(statements, "Everyday Checking\n  High Yield Savings\n  Holiday Savings\n  Auto Loan\n");
        ExpandableListView list = (ExpandableListView) statements.findViewById(R.id.statements_list);
        // A click on a group row expands it; with group 0 expanded, flat position 1 is its first
        // child, which the file name checked later shows is last month's statement.
        list.performItemClick(null, 0, 0);
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
        list.performItemClick(null, 1, 1);
        // awaitStarted waits for the intent the click started, and startActivity builds the
        // activity from it.
        Activity detail = StandIn.startActivity(StandIn.awaitStarted(statements));
        assertTrue(detail instanceof StatementDetailFragmentActivity);
        // The detail is returned only once its PDF controls show.
        Screens.awaitText(detail, "PDF");
        return detail;
    }

    @Test
    public void aStatementDownloadsItsPdfToViewAndShare() throws Exception {
        Activity detail = lastCheckingStatement(StandIn.signIn("demo", "Demo1234!"));
        // Without a PDF app the user is offered to find one.
        detail.findViewById(R.id.pdf_view_button).performClick();
        // No app handles ACTION_VIEW for application/pdf yet, so the detail offers to find one;
        // declining must start nothing.
        StandIn.awaitDialog("No app to view PDF files is installed. Would you like to find one?")
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        // Both apps are registered now, so the later view and share taps resolve.
        installPdfApp(Intent.ACTION_VIEW);
        installPdfApp(Intent.ACTION_SEND);
        // The statement is for the previous calendar month, and YearMonth prints as year-month in
        // the file name.
        YearMonth month = YearMonth.now().minusMonths(1);
        assertTrue(Screens.text(detail).contains("Everyday Checking"));
        // The file is named from the account number 1001 and the month, and it already exists
        // before any view tap.
        File pdf = new File(StatementDetail.TEMP_STATEMENT_DIRECTORY, "Statement_1001_" + month + ".pdf");
        assertTrue(pdf.isFile());

        detail.findViewById(R.id.pdf_view_button).performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The intent carries a content URI under the file provider's statements path rather than a
        // file path.
        assertEquals("content://com.telvatra.godough.core.fileprovider/statements/" + pdf.getName(), view.getData().toString());
        // ISO-8859-1 maps each byte to one char, so binary PDF bytes can be searched as text
        // without decode errors.
        String content = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(content.startsWith("%PDF-"));
        // Literal strings in PDF content appear in parentheses, which is why the expected text
        // includes them.
        assertTrue(content, content.contains("(Statement for Everyday Checking)"));
        assertTrue(content, content.contains("(Period " + month.atDay(1) + " to " + month.atEndOfMonth() + ")"));

        detail.findViewById(R.id.pdf_share_button).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Sharing sends the same content URI that viewing used, as the stream extra.
        assertEquals(view.getData(), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void anEmptyGroupSaysSoAndAUserWithoutStatementsGetsTheServersMessage() {
        Activity accounts = StandIn.signIn("demo", "Demo1234!");
        Screens.awaitText(accounts, "Everyday Checking");
        Activity statements = Screens.drawer(accounts, GoDoughMenuItem.Type.STATEMENTS);
        Screens.awaitText(statements, "Holiday Savings");
        ((ExpandableListView) statements.findViewById(R.id.statements_list)).performItemClick(null, 2, 2);
        // Group 2 is Holiday Savings, which has no statements, so the tap shows this message
        // instead of expanding.
        StandIn.awaitDialog("No statements are available for this account.").getButton(DialogInterface.BUTTON_POSITIVE);

        // A user with no accounts has no statements either, and the statements screen shows the
        // server's message.
        Activity none = StandIn.signIn("newbie", "Accounts1!");
        Screens.awaitText(none, "No accounts were found.");
        Screens.awaitText(Screens.drawer(none, GoDoughMenuItem.Type.STATEMENTS), "No statements are available.");
    }

    @Test
    public void downloadedStatementsAreDeletedAtSignOutAndAtSignIn() throws Exception {
        Activity accounts = StandIn.signIn("demo", "Demo1234!");
        Activity detail = lastCheckingStatement(accounts);
        File dir = StatementDetail.TEMP_STATEMENT_DIRECTORY;
        // Exactly one statement was downloaded on the way to the detail.
        assertEquals(1, dir.listFiles().length);

        // Only the tap is made, since sign-out starts a service rather than a screen.
        Screens.tapDrawer(detail, GoDoughMenuItem.Type.SIGNOUT);
        Intent[] logout = new Intent[1];
        // Services started earlier are queued ahead of the sign-out's, so each poll takes one
        // started service until LogoutService comes.
        StandIn.waitFor(() -> { // the sign-out's service, after the services started before it
            logout[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            return logout[0] != null && LogoutService.class.getName().equals(logout[0].getComponent().getClassName());
        });
        // Robolectric does not run started services by itself, so the service is built from the
        // captured intent and given one start command.
        Robolectric.buildService(LogoutService.class, logout[0]).create().startCommand(0, 1);
        // Deletion may finish after the command returns, so the check waits.
        StandIn.waitFor(() -> dir.listFiles().length == 0);

        // A file left in the directory from an earlier session must be removed by the next
        // sign-in.
        File left = new File(dir, "left_over.pdf");
        assertTrue(left.createNewFile());
        StandIn.signIn("demo", "Demo1234!");
        assertFalse(left.exists());
    }
}
