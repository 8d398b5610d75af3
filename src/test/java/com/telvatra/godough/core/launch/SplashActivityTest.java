package com.telvatra.godough.core.launch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import com.telvatra.godough.core.login.LoginFragmentActivity;
import com.telvatra.godough.core.login.R;
import com.telvatra.godough.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void launcherShowsTheNoticesThenTheLoginFormWithTheLabelsOfTheSettings() {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent declared for the package must target the splash screen.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // Right after its setup, the splash screen has already asked to start the login screen.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginFragmentActivity.class.getName(), next.getComponent().getClassName());
        LoginFragmentActivity login = Robolectric.buildActivity(LoginFragmentActivity.class, next).setup().get();

        // The upgrade notice comes first, and only after it is dismissed does the maintenance
        // notice follow.
        AlertDialog upgrade = StandIn.awaitDialog("A new version of the app is available with faster check deposit.");
        upgrade.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // remind me later
        AlertDialog notice = StandIn.awaitDialog("Online banking will be unavailable Sunday from 1 am to 3 am for maintenance.");
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The form is read only after both notices are gone, polling until the user field is
        // present.
        StandIn.waitFor(() -> login.findViewById(R.id.etxtUserId) != null);
        assertEquals("User ID", ((EditText) login.findViewById(R.id.etxtUserId)).getHint().toString());
        assertEquals("Password", ((EditText) login.findViewById(R.id.etxtPwd)).getHint().toString());
    }

    @Test
    public void exitFromTheOfflineNoticeClosesTheAppInsteadOfOpeningTheLogin() {
        // The finish extra together with clear-top asks the splash screen to close instead of
        // going on.
        Intent exit = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class); // as GoDoughExceptionHandler builds it
        exit.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        exit.putExtra("EXTRA_FINISH", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, exit).setup().get();
        // The screen is finishing right after setup and has started nothing, so no login appears.
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aMandatoryUpgradeHasNoLaterAndOkGoesToTheStoreAndCloses() {
        // The first notification in the shared data is the upgrade; it is made mandatory for this
        // test only.
        JsonObject upgrade = Json.arr(StandIn.state().data, "Notifications").get(0).getAsJsonObject();
        upgrade.addProperty("MandatoryUpdate", true);
        try {
            Context context = RuntimeEnvironment.getApplication();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                    context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
            LoginFragmentActivity login = (LoginFragmentActivity) StandIn.startActivity(shadowOf(splash).getNextStartedActivity());
            AlertDialog dialog = StandIn.awaitDialog("A new version of the app is available with faster check deposit.");
            // Each of the later and neutral buttons must be either absent or not visible.
            for (int which : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL }) {
                assertTrue(dialog.getButton(which) == null || dialog.getButton(which).getVisibility() != View.VISIBLE);
            }
            // OK must start the store view for the app's package and close the login screen.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent store = StandIn.awaitStarted(login);
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.telvatra.godough.core", store.getDataString());
            assertTrue(login.isFinishing());
        } finally {
            // Restores the flag even when an assertion fails, because later tests read the same
            // data.
            upgrade.addProperty("MandatoryUpdate", false);
        }
    }
}
