/*
 * Tests the seed user who is already enrolled. It covers adding, opening and deleting a recipient,
 * the profile's aliases with their detail and removal, and a recreated profile that must not show
 * an alias twice. It also checks the order of the activity list and that large amounts keep
 * continue disabled. The profile and recipients helpers wait for the home pager's adapter before
 * touching the menu or the recipient tab. Screens started for a result have their intent captured
 * so returnResult can pass the result back and trigger a reload.
 */
package com.telvatra.godough.core.zelle;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.zelle.common.profile.ZelleProfileFragmentActivity;
import com.telvatra.godough.core.zelle.model.ZelleActivityWithHeader;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.telvatra.godough.core.zelle.ZelleScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recipients, the profile and the rules the screens rest on (enrolled user zoe of stubs/zelle.json). */
@RunWith(RobolectricTestRunner.class)
public class ZelleProfileAndRecipientsTest {

    /** Opens My Info from the Zelle home's menu once its tabs are loaded. */
    private static Activity profile(Activity home) {
        StandIn.waitFor(() -> ((ViewPager) home.findViewById(R.id.zelle_view_pager)).getAdapter() != null);
        // clickMenuItem sends the menu id through the activity's options-item handling, which
        // starts the profile screen.
        shadowOf(home).clickMenuItem(R.id.menu_profile);
        return next(home);
    }

    /**
     * Returns null until the recipient tab's layout exists, which is why callers check it before
     * using it.
     */
    private static RecyclerView recipients(Activity home) {
        return home.findViewById(R.id.contact_list);
    }

    @Test
    public void addARecipientThenOpenAndDeleteIt() {
        Activity home = open("zoe", GoDoughMenuItem.Type.ZELLE_ACTIVITY);
        // The tabs come once the Zelle profile is in (the pager itself is there from the start).
        StandIn.waitFor(() -> ((ViewPager) home.findViewById(R.id.zelle_view_pager)).getAdapter() != null);
        ((ViewPager) home.findViewById(R.id.zelle_view_pager)).setCurrentItem(1);
        // The tab keeps its loader callbacks once its first load has run; the add result reloads through them.
        StandIn.waitFor(() -> recipients(home) != null && recipients(home).getAdapter() != null
                && recipients(home).getAdapter().getItemCount() > 0);
        click(home, R.id.add_contact_fab);
        Intent request = StandIn.awaitStarted(home);
        Activity add = StandIn.startActivity(request);
        type(add, R.id.first_name, "Gil");
        type(add, R.id.last_name, "Moss");
        // Six digits are rejected: the field shows an error and add stays disabled.
        type(add, R.id.contact_info, "555123");
        assertNotNull(((EditText) add.findViewById(R.id.contact_info)).getError());
        assertFalse(add.findViewById(R.id.btn_add).isEnabled());
        // A valid address replaces the bad entry, which is what lets the add button become
        // enabled.
        type(add, R.id.contact_info, "gil.moss@example.com");
        click(add, R.id.btn_add);
        StandIn.waitFor(add::isFinishing);
        // Passing the result back reloads the recipient tab, so the new name appears.
        returnResult(request, add, home);
        await(home, "Gil Moss");
        // child only searches attached rows and returns null for one scrolled off, so this relies
        // on the new recipient being visible.
        child(recipients(home), "Gil Moss").findViewById(R.id.recipient_item).performClick();
        request = StandIn.awaitStarted(home);
        Activity detail = StandIn.startActivity(request);
        await(detail, "gil.moss@example.com");
        shadowOf(detail).clickMenuItem(R.id.menu_recipient_delete);
        confirm("Delete Gil Moss from your recipients?");
        StandIn.waitFor(detail::isFinishing);
        returnResult(request, detail, home);
        // Waits until no attached row mentions the deleted recipient.
        StandIn.waitFor(() -> !StandIn.texts(recipients(home), new StringBuilder()).toString().contains("Gil Moss"));
    }

    @Test
    public void profileListsEnrolledAliasesAndOffersAnother() {
        Activity home = open("zoe", GoDoughMenuItem.Type.ZELLE_ACTIVITY);
        Activity profile = profile(home);
        assertTrue(profile instanceof ZelleProfileFragmentActivity);
        await(profile, "zoe.parker@example.com");
        await(profile, "Assigned to Zelle Checking");
        // The add button lists the phones and addresses that can still be enrolled.
        click(profile, R.id.add_token_fab);
        awaitRow(profile, R.id.phone_email_list, "123-0001");
    }

    @Test
    public void aTappedAliasOpensItsDetailAndItsRowDeletesIt() {
        Activity home = open("zoe", GoDoughMenuItem.Type.ZELLE_ACTIVITY);
        Activity profile = profile(home);
        await(profile, "123-0003");
        RecyclerView tokens = profile.findViewById(R.id.token_list);
        child(tokens, "123-0003").findViewById(R.id.token_item).performClick();
        Activity detail = next(profile);
        await(detail, "5551230003");
        assertTrue(screen(detail).contains("Zelle Savings"));
        // Finishing the detail returns to the profile, whose token list reference stays in use.
        detail.finish();
        View row = child(tokens, "123-0003");
        // Tapping the action icon expands the row's action area, and its second action removes the
        // alias.
        row.findViewById(R.id.action_icon_area).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.action_row).getVisibility());
        row.findViewById(R.id.token_action2).performClick();
        StandIn.waitFor(() -> !screen(profile).contains("123-0003"));
        await(profile, "zoe.parker@example.com");
        // The stand-in has it unenrolled: it is offered for enrolment again.
        click(profile, R.id.add_token_fab);
        awaitRow(profile, R.id.phone_email_list, "123-0003");
        profile.finish();
        home.finish();
    }

    @Test
    public void myInfoTurnedShowsItsAliasesOnce() {
        Activity home = open("zoe", GoDoughMenuItem.Type.ZELLE_ACTIVITY);
        StandIn.waitFor(() -> ((ViewPager) home.findViewById(R.id.zelle_view_pager)).getAdapter() != null);
        shadowOf(home).clickMenuItem(R.id.menu_profile);
        // A controller built from the intent the menu started can recreate the profile the way a
        // turn does.
        ActivityController<ZelleProfileFragmentActivity> turned =
                Robolectric.buildActivity(ZelleProfileFragmentActivity.class, StandIn.awaitStarted(home)).setup();
        await(turned.get(), "zoe.parker@example.com");
        turned.recreate();
        StandIn.awaitLoaded(turned.get());
        String shown = screen(turned.get());
        assertTrue(shown, shown.contains("zoe.parker@example.com"));
        // The first and last positions match only when the address appears exactly once, so the
        // rebuilt screen did not add its aliases again.
        assertEquals(shown.indexOf("zoe.parker@example.com"), shown.lastIndexOf("zoe.parker@example.com"));
        turned.get().finish();
        home.finish();
    }

    @Test
    public void activityIsPendingFirstThenPastNewestFirstUnderHeaders() {
        Activity home = open("zoe", GoDoughMenuItem.Type.ZELLE_ACTIVITY);
        awaitRow(home, R.id.past_list, "Rent share");
        ListView list = home.findViewById(R.id.past_list);
        StringBuilder order = new StringBuilder();
        // The limit is reset at each header, so the first row of every section passes.
        long last = Long.MAX_VALUE;
        boolean past = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ZelleActivityWithHeader row = (ZelleActivityWithHeader) list.getAdapter().getItem(i);
            if (row.isHeader()) {
                // The headers are recorded in order, and exactly one Pending header followed by
                // one Past header is expected.
                order.append(row.isCompleted() ? "Past|" : "Pending|");
                last = Long.MAX_VALUE;
                past = row.isCompleted();
            } else {
                // Each row must belong to its section and not be newer than the row above; for
                // example, dates 10, 8, 8 pass, while 8 followed by 10 fails.
                assertEquals(past, row.isCompleted());
                assertTrue(row.getPaymentDate().getTimeInMillis() <= last);
                last = row.getPaymentDate().getTimeInMillis();
            }
        }
        assertEquals("Pending|Past|", order.toString());
    }

    @Test
    public void amountIsCappedByTheLimitAndTheBalance() {
        Activity send = open("zoe", GoDoughMenuItem.Type.ZELLE_SEND);
        tapRow(send, R.id.contact_list, "Ann Lee");
        // In cents these are $2,600.00 and $2,400.00, and continue stays disabled for both.
        type(send, R.id.send_amount, "260000");
        assertFalse(send.findViewById(R.id.btn_continue).isEnabled());
        type(send, R.id.send_amount, "240000");
        assertFalse(send.findViewById(R.id.btn_continue).isEnabled());
    }
}
