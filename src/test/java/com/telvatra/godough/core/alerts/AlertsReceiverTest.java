/*
 * Tests the push receiver: a RECEIVE broadcast whose "gcm" extra holds an alert posts a
 * notification whose tap opens sign-in. Nothing is posted when the payload has no alert text or
 * while a screen of the app is started. setUp resets GoDoughApp's static count of started screens
 * by reflection, since statics outlive a test in one JVM and these tests depend on a count of
 * zero.
 */
package com.telvatra.godough.core.alerts;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.login.LoginFragmentActivity;
import com.telvatra.godough.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlertsReceiverTest {
    private Application app;
    private NotificationManager notifications;

    /** Delivers a push message as Play services does: a RECEIVE broadcast with the payload in "gcm". */
    private void push(String payload) {
        // The package is set so the broadcast goes to this app's receiver.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        intent.putExtra("gcm", payload);
        app.sendBroadcast(intent);
        // Idling the main looper runs the receiver before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fresh process has no screen started; earlier tests of this JVM left theirs counted.
        Field started = GoDoughApp.class.getDeclaredField("startedActivities");
        started.setAccessible(true);
        // The field is static, so no instance is passed.
        started.setInt(null, 0);
    }

    @Test
    public void pushInTheBackgroundPostsANotificationThatOpensSignIn() throws Exception {
        // The registration id comes from the stubbed call; only its ending is checked.
        String registrationId = AlertUtilites.getRegistrationIDFromGoogle(app);
        assertTrue(registrationId, registrationId.endsWith(":1234567"));

        push("{\"alert\":\"Your Everyday Checking balance is below $100.00.\"}");
        assertEquals(1, shadowOf(notifications).size());
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Your Everyday Checking balance is below $100.00.", shadowOf(posted).getContentTitle().toString());
        // The saved intent is the one the notification's PendingIntent wraps.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(LoginFragmentActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void pushWhileTheAppIsInFrontOrWithoutAlertTextPostsNothing() {
        // A payload without an alert posts nothing.
        push("{}");
        assertEquals(0, shadowOf(notifications).size());

        // Opening the login screen counts as a started screen, so the app is in front for the next
        // push.
        StandIn.openLogin();
        push("{\"alert\":\"A deposit was posted.\"}");
        assertEquals(0, shadowOf(notifications).size());
    }
}
