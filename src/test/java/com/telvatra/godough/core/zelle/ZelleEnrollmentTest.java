/*
 * Walks enrolment for users not yet enrolled, using the ZelleScreens helpers. The path opens the
 * Zelle item, passes the intro, terms and alias screens, enters the code that was sent, and picks
 * an account. toSecurityCode is shared by the two full-path tests and grants contacts access
 * first, so no permission prompt interrupts them. Codes are read back with
 * ZelleRoutes.lastCodeSentTo, so the tests type whatever the server side recorded. A separate test
 * turns the intro screen while permission is being asked.
 */
package com.telvatra.godough.core.zelle;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.zelle.enrollment.ZelleEnrollmentCompleteFragmentActivity;
import com.telvatra.godough.core.zelle.enrollment.ZelleEnrollmentFragment;
import com.telvatra.godough.core.zelle.enrollment.ZelleEnrollmentFragmentActivity;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubserver.ZelleRoutes;

import static com.telvatra.godough.core.zelle.ZelleScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Enrolment of users not yet enrolled (nick, nora of stubs/zelle.json): the whole way, the code check and the takeover. */
@RunWith(RobolectricTestRunner.class)
public class ZelleEnrollmentTest {

    /** Drawer → intro → terms → alias (pending-payment offer) → code; returns the code screen. */
    private static Activity toSecurityCode(String user, boolean takeOffer) {
        // Granting contacts access up front means the intro never stops to ask; the rotation test
        // skips this on purpose so that a request is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity home = open(user, GoDoughMenuItem.Type.ZELLE_ACTIVITY);
        Activity intro = next(home);
        // For a user not yet enrolled, the Zelle item leads to the enrolment intro and not to the
        // activity home.
        assertTrue(intro instanceof ZelleEnrollmentFragmentActivity);
        click(intro, R.id.btn_start);
        Activity terms = next(intro);
        // Accept is pressed only after the terms screen has finished loading.
        StandIn.awaitLoaded((FragmentActivity) terms);
        click(terms, R.id.btn_accept);
        Activity alias = next(terms);
        // The alias screen opens with a dialog; continue takes the offered alias, while another
        // leaves the caller on the alias screen to pick one from its list.
        if (takeOffer) {
            clickInDialog(R.id.btn_continue);
        } else {
            clickInDialog(R.id.btn_another);
        }
        // The alias screen itself is returned; callers reach the code screen with next(alias)
        // after making any choice of their own.
        return alias;
    }

    @Test
    public void introTurnedWhileContactsAreAskedOffersStartOnOneGrant() {
        Activity home = open("nick", GoDoughMenuItem.Type.ZELLE_ACTIVITY);
        // Building the activity from the started intent gives a controller that can recreate it;
        // setup runs it through to resumed.
        ActivityController<ZelleEnrollmentFragmentActivity> intro =
                Robolectric.buildActivity(ZelleEnrollmentFragmentActivity.class, StandIn.awaitStarted(home)).setup();
        // The request is kept so it can be answered after the screen is rebuilt.
        StandIn.waitFor(() -> shadowOf(intro.get()).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(intro.get()).getLastRequestedPermission();
        intro.recreate(); // the phone is turned while the contacts permission is asked
        StandIn.waitFor(() -> intro.get().findViewById(R.id.zelle_logo).getVisibility() == View.VISIBLE);
        // The grant goes to the new instance with the old request code, so the rebuilt screen must
        // accept an answer to a request its predecessor made.
        intro.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertFalse(intro.get().isFinishing());
        // Full alpha on the start button shows the offer to start came up after the single grant.
        StandIn.waitFor(() -> intro.get().findViewById(R.id.btn_start).getAlpha() == 1f);
        // Both screens are torn down so nothing from this test keeps running.
        intro.pause().stop().destroy();
        home.finish();
    }

    @Test
    public void enrolReceivesTheWaitingPaymentAndCompletes() {
        Activity alias = toSecurityCode("nick", true);
        Activity code = next(alias);
        await(code, "Enter the code we sent to nick.reyes@example.com.");
        type(code, R.id.token_entry, ZelleRoutes.lastCodeSentTo("nick.reyes@example.com"));
        click(code, R.id.btn_continue);
        Activity account = next(code);
        awaitRow(account, R.id.account_list, "Nick Checking");
        // awaitRow builds rows from the adapter, but clicking needs a row attached to the list, so
        // this waits for layout.
        StandIn.waitFor(() -> ((ListView) account.findViewById(R.id.account_list)).getChildCount() > 0);
        ((ListView) account.findViewById(R.id.account_list)).getChildAt(0).findViewById(R.id.account_radio_button).performClick();
        click(account, R.id.btn_continue);
        Activity complete = next(account);
        assertTrue(complete instanceof ZelleEnrollmentCompleteFragmentActivity);
        await(complete, "nick.reyes@example.com is enrolled with Zelle®");
        // The payment that was waiting for the address is shown among the pending deposits once
        // enrolment completes.
        awaitRow(complete, R.id.pending_list, "$15.00");
        click(complete, R.id.btn_view_activity);
        assertTrue(complete.isFinishing());
        assertEquals(ZelleEnrollmentFragment.RESULT_VIEW_ACTIVIY, shadowOf(complete).getResultCode());
    }

    @Test
    public void wrongCodeIsRefusedAndAnAliasOfAnotherBankIsTakenOver() {
        Activity alias = toSecurityCode("nora", false);
        // The list must show the phone alias before its second child is picked.
        awaitRow(alias, R.id.phone_email_list, "123-0002");
        ListView list = alias.findViewById(R.id.phone_email_list);
        StandIn.waitFor(() -> list.getChildCount() > 1);
        list.getChildAt(1).findViewById(R.id.contact_radio_button).performClick();
        click(alias, R.id.btn_continue);
        Activity code = next(alias);
        String sent = ZelleRoutes.lastCodeSentTo("5551230002");
        // The typed code is guaranteed to differ from the sent one; for example, a sent "482913"
        // gets "000000", and a sent "000000" gets "111111".
        type(code, R.id.token_entry, sent.equals("000000") ? "111111" : "000000");
        click(code, R.id.btn_continue);
        // Dismissing the dialog leaves the code screen open, so the correct code can be typed into
        // the same field.
        StandIn.awaitDialog("That code is not correct.").dismiss();
        type(code, R.id.token_entry, sent);
        click(code, R.id.btn_continue);
        Activity account = next(code);
        // At least two accounts must be attached before the second one is chosen.
        StandIn.waitFor(() -> ((ListView) account.findViewById(R.id.account_list)).getChildCount() > 1);
        ((ListView) account.findViewById(R.id.account_list)).getChildAt(1).findViewById(R.id.account_radio_button).performClick();
        click(account, R.id.btn_continue);
        // Answering yes confirms taking over an alias that is enrolled elsewhere; without it the
        // complete screen would not open.
        clickInDialog(R.id.btn_yes);
        Activity complete = next(account);
        await(complete, "is enrolled with Zelle®");
        // No payment was waiting for the number: no deposits, and no "View Activity" with them.
        assertFalse(screen(complete).contains("View Activity"));
    }
}
