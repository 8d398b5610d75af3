/*
 * Runs one test per Zelle feature, each signing a seed user in through ZelleScreens.open and
 * moving through screens as a user would. The features are the home tabs and recipient search,
 * sending money and seeing the debit, the savings-account notice and its remembered opt-out,
 * cancelling a pending send, declining a request, and paying a request. Screens started for a
 * result have their intent captured with StandIn.awaitStarted and their result handed back with
 * returnResult. Robolectric does not do that hand-off itself. The tests rely on the seed data's
 * row texts, names and balances.
 */
package com.telvatra.godough.core.zelle;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telvatra.godough.core.accounts.AccountsFragmentActivity;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.zelle.activity.ZelleActivityTabFragmentActivity;
import com.telvatra.godough.core.zelle.send.ZelleSendFragmentActivity;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.telvatra.godough.core.zelle.ZelleScreens.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test per job of the Zelle issue, each through the screens as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class ZelleJobsTest {

    @Test
    public void homeShowsActivityAndRecipientsTabs() {
        Activity home = open("zoe", GoDoughMenuItem.Type.ZELLE_ACTIVITY);
        assertTrue(home instanceof ZelleActivityTabFragmentActivity);
        awaitRow(home, R.id.past_list, "Rent share");
        assertTrue(screen(home).contains("Activity") && screen(home).contains("Recipients"));
        ((ViewPager) home.findViewById(R.id.zelle_view_pager)).setCurrentItem(1);
        // Requiring at least three recipients first means a later count of one shows the search
        // narrowed the list.
        StandIn.waitFor(() -> ((RecyclerView) home.findViewById(R.id.contact_list)).getAdapter() != null
                && ((RecyclerView) home.findViewById(R.id.contact_list)).getAdapter().getItemCount() >= 3);
        type(home, R.id.search_edit, "ortiz");
        StandIn.waitFor(() -> ((RecyclerView) home.findViewById(R.id.contact_list)).getAdapter().getItemCount() == 1);
        await(home, "Ben Ortiz");
    }

    @Test
    public void sendMoneyDebitsTheAccountAndShowsInActivity() {
        Activity send = open("sami", GoDoughMenuItem.Type.ZELLE_SEND);
        assertTrue(send instanceof ZelleSendFragmentActivity);
        tapRow(send, R.id.contact_list, "Ben Ortiz");
        // The amount is typed as cents: "1234" is shown as $12.34 on the next step.
        type(send, R.id.send_amount, "1234");
        click(send, R.id.btn_continue);
        await(send, "Send $12.34");
        type(send, R.id.send_note, "Movie night");
        click(send, R.id.btn_continue);
        // Only the fixed ZP prefix of the confirmation number is checked, since the rest varies.
        await(send, "Confirmation: ZP");
        click(send, R.id.btn_continue);
        Activity home = next(send);
        assertTrue(home instanceof ZelleActivityTabFragmentActivity);
        awaitRow(home, R.id.past_list, "Movie night");
        ((com.telvatra.godough.core.AbstractActivity) home).onButtonClicked(GoDoughMenuItem.Type.ACCOUNTS);
        Activity accounts = next(home);
        assertTrue(accounts instanceof AccountsFragmentActivity);
        // The checking balance shown here already reflects the send.
        await(accounts, "Sam Checking\n  $2,487.66");
    }

    /** Sami's send screen at the amount step for Ben Ortiz, sending from Sam Savings (flagged for Reg D). */
    private static Activity amountFromSavings() {
        Activity send = open("sami", GoDoughMenuItem.Type.ZELLE_SEND);
        tapRow(send, R.id.contact_list, "Ben Ortiz");
        // In cents again, so this is $25.00.
        type(send, R.id.send_amount, "2500");
        android.widget.Spinner accounts = send.findViewById(R.id.account_spinner);
        // Position 1 is the savings account; the balance check below confirms the spinner has
        // switched before continue is pressed.
        accounts.setSelection(1);
        await(send, "$9,000.00");
        click(send, R.id.btn_continue);
        return send;
    }

    @Test
    public void regDNoticeForASavingsAccountAndDontShowAgainIsRemembered() {
        Activity send = amountFromSavings();
        // The notice is a full-screen dialog fragment; a progress dialog may be the latest shown.
        android.app.Dialog[] notice = new android.app.Dialog[1];
        // Every shown dialog is scanned, not only the latest, because a progress dialog may sit on
        // top; the last showing one with the phrase wins.
        StandIn.waitFor(() -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && StandIn.texts(d.getWindow().getDecorView(), new StringBuilder()).indexOf("six a month") >= 0) {
                    notice[0] = d;
                }
            }
            return notice[0] != null;
        });
        // The opt-out is ticked before continue so that the choice is saved when the notice
        // closes.
        notice[0].findViewById(R.id.zelle_dont_show_again).performClick();
        notice[0].findViewById(R.id.btn_continue).performClick();
        await(send, "Send $25.00");

        // Nothing clicks the notice on this second pass, so reaching the send step means the
        // opt-out was remembered.
        Activity again = amountFromSavings();
        await(again, "Send $25.00");
    }

    @Test
    public void cancelPendingSendAndDeclineRequestFromActivity() {
        Activity home = open("zoe", GoDoughMenuItem.Type.ZELLE_ACTIVITY);
        tapRow(home, R.id.past_list, "Lunch");
        // The intent is captured so returnResult can pair the result with this request.
        Intent request = StandIn.awaitStarted(home);
        Activity cancel = StandIn.startActivity(request);
        await(cancel, "Payment sent to Ben Ortiz");
        click(cancel, R.id.btn_cancel_payment);
        confirm("Cancel your payment to Ben Ortiz?");
        StandIn.waitFor(cancel::isFinishing);
        // Handing the cancel screen's result back is what makes the home list reload and show the
        // cancelled row.
        returnResult(request, cancel, home);
        awaitRow(home, R.id.past_list, "Cancelled");

        tapRow(home, R.id.past_list, "Book club");
        request = StandIn.awaitStarted(home);
        Activity respond = StandIn.startActivity(request);
        await(respond, "Request from Dana Fox");
        type(respond, R.id.send_note, "Not this time & thanks");
        click(respond, R.id.btn_decline);
        confirm("Decline the request from Dana Fox?");
        StandIn.waitFor(respond::isFinishing);
        returnResult(request, respond, home);
        awaitRow(home, R.id.past_list, "Declined");

        // The declined row opens a plain detail screen, reached with next rather than through a
        // result.
        tapRow(home, R.id.past_list, "Declined");
        Activity detail = next(home);
        await(detail, "Request From");
        assertTrue(screen(detail).contains("Dana Fox") && screen(detail).contains("ZQ10003"));
    }

    @Test
    public void payARequestFromActivity() {
        Activity home = open("zoe", GoDoughMenuItem.Type.ZELLE_ACTIVITY);
        tapRow(home, R.id.past_list, "Concert tickets");
        Activity respond = next(home);
        // Pay opens the send screen with the requester and amount already filled in, so continue
        // is enough at each step.
        click(respond, R.id.btn_send);
        Activity send = next(respond);
        await(send, "Ann Lee");
        click(send, R.id.btn_continue);
        await(send, "Send $45.00");
        click(send, R.id.btn_continue);
        await(send, "Confirmation: ZP");
        click(send, R.id.btn_continue);
        Activity after = next(send);
        // The request that was paid now shows as Paid in the home list.
        awaitRow(after, R.id.past_list, "Paid");
    }
}
