/*
 * Drives the session lifecycle through the paths the app itself uses: the scheduled AlarmManager
 * alarm, the warning activity it starts, and the sign-out item in the navigation drawer. fireAlarm
 * sends the pending intents Robolectric has recorded, and sessionCookie reads the GDSESSION cookie
 * from the app's cookie store. heartbeatStatus then asks the local server whether that cookie is
 * still live. Each test signs in first and checks the outcome on both sides: result codes, the
 * started login screen and the new deadline on the device, and 200 for a live session or 401 after
 * logout on the server.
 */
package com.telvatra.godough.core.login;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.session.AlarmUtil;
import com.telvatra.godough.core.session.SessionTimeoutWarningActivity;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The session timer, its warning, keep-alive and logout; signing out. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /** Fires the session alarm with that action as the system does when its time comes. */
    static void fireAlarm(String action) throws Exception {
        // Robolectric's shadow keeps every scheduled alarm. Matching on the saved intent's action
        // picks out the wanted alarm, and every match is sent, so two alarms with the same action
        // would both fire.
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            PendingIntent operation = alarm.operation;
            if (action.equals(shadowOf(operation).getSavedIntent().getAction())) {
                // send() delivers the intent as the system would at the alarm's time, without
                // waiting for the clock.
                operation.send();
            }
        }
    }

    /**
     * Returns the GDSESSION value, or null when no cookie of that name is stored, as after
     * sign-out.
     */
    static String sessionCookie() {
        for (HttpCookie cookie : GoDoughApp.getCookieManager().getCookieStore().getCookies()) {
            if (cookie.getName().equals("GDSESSION")) {
                return cookie.getValue();
            }
        }
        return null;
    }

    static int heartbeatStatus(String cookie) throws Exception {
        // The port comes from the stub.port system property and is 18443 when that is unset. A 200
        // means the server still accepts the cookie; a 401 means it has ended that session.
        HttpURLConnection c = (HttpURLConnection) new URL("https://localhost:" + Integer.getInteger("stub.port", 18443) + "/Heartbeat").openConnection();
        c.setRequestProperty("Cookie", "GDSESSION=" + cookie);
        return c.getResponseCode();
    }

    @Test
    public void warningBeforeTheDeadlineAndContinueKeepsTheSession() throws Exception {
        Activity accounts = StandIn.signIn("demo", "Demo1234!");
        long deadline = GoDoughApp.getSessionTimeout();
        // The deadline must lie within a minute of a full SESSION_LENGTH from now, which shows
        // sign-in has just started the timer. For example, with a SESSION_LENGTH of 600000 the
        // deadline must be later than now plus 540000.
        assertTrue(deadline > System.currentTimeMillis() + AlarmUtil.SESSION_LENGTH - 60000);
        fireAlarm(AlarmUtil.ACTION_SESSION_WARNING);
        // The alarm should have made the accounts screen start the warning activity. That start is
        // only recorded, so the activity is launched by hand on the following lines.
        Intent warning = StandIn.awaitStarted(accounts);
        assertEquals(SessionTimeoutWarningActivity.class.getName(), warning.getComponent().getClassName());
        Activity dialogHost = StandIn.startActivity(warning);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // On this dialog the negative button keeps the session. The host must then finish with
        // CONTINUE, and the deadline must move later.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Continue
        StandIn.waitFor(dialogHost::isFinishing);
        assertEquals(SessionTimeoutWarningActivity.CONTINUE, shadowOf(dialogHost).getResultCode());
        // A deadline later than the one read after sign-in shows that the keep-alive reset the
        // timer.
        assertTrue(GoDoughApp.getSessionTimeout() > deadline);
        // The server must still accept the cookie, so the keep-alive actually reached it.
        assertEquals(200, heartbeatStatus(sessionCookie()));
    }

    @Test
    public void exitEndsTheSessionAndOpensTheLoginPage() throws Exception {
        Activity accounts = StandIn.signIn("demo", "Demo1234!");
        String cookie = sessionCookie();
        fireAlarm(AlarmUtil.ACTION_SESSION_WARNING);
        Activity dialogHost = StandIn.startActivity(StandIn.awaitStarted(accounts));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Exit
        // Exit starts a service, and that service only runs when it is run here.
        StandIn.runStartedService();
        StandIn.waitFor(dialogHost::isFinishing);
        assertEquals(SessionTimeoutWarningActivity.LOGGING_OUT, shadowOf(dialogHost).getResultCode());
        // Robolectric does not route an activity result back to the caller, so the accounts screen
        // is handed the warning's code and data by hand. Its handling of LOGGING_OUT is what
        // starts the login page.
        shadowOf(accounts).receiveResult(warningIntent(accounts), shadowOf(dialogHost).getResultCode(), shadowOf(dialogHost).getResultIntent());
        Intent login = StandIn.awaitStarted(accounts);
        assertEquals(LoginFragmentActivity.class.getName(), login.getComponent().getClassName());
        // CLEAR_TASK makes the login page replace the back stack, so Back cannot return to the
        // signed-in screens.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The cookie was read before logout. A 401 shows the server ended that session, not only
        // the device.
        assertEquals(401, heartbeatStatus(cookie));
    }

    @Test
    public void signOutFromTheDrawerEndsTheSessionAndOpensTheLoginPage() throws Exception {
        Activity accounts = StandIn.signIn("demo", "Demo1234!");
        String cookie = sessionCookie();
        DrawerLayout drawer = accounts.findViewById(com.telvatra.godough.core.R.id.drawer_layout);
        ListView items = accounts.findViewById(com.telvatra.godough.core.R.id.left_drawer);
        // The drawer is opened without animation so its items can be clicked at once.
        drawer.openDrawer(GravityCompat.START, false);
        // The SIGNOUT row is found by its menu item type rather than its position, so reordering
        // the drawer leaves the test valid.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((GoDoughMenuItem) items.getAdapter().getItem(i)).getType() == GoDoughMenuItem.Type.SIGNOUT) {
                items.performItemClick(null, i, i);
            }
        }
        drawer.closeDrawer(GravityCompat.START, false); // the closing slide ends (the host draws no frames)
        StandIn.runStartedService();
        Intent login = StandIn.awaitStarted(accounts);
        assertEquals(LoginFragmentActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Sign-out must also empty the app's cookie store.
        assertTrue(GoDoughApp.getCookieManager().getCookieStore().getCookies().isEmpty());
        assertEquals(401, heartbeatStatus(cookie));
    }

    private static Intent warningIntent(Activity accounts) {
        return new Intent(accounts, SessionTimeoutWarningActivity.class);
    }
}
