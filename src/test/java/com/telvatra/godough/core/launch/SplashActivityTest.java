package com.telvatra.godough.core.launch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.telvatra.godough.core.login.LoginFragmentActivity;
import com.telvatra.godough.core.login.R;
import com.telvatra.godough.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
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
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginFragmentActivity.class.getName(), next.getComponent().getClassName());
        LoginFragmentActivity login = Robolectric.buildActivity(LoginFragmentActivity.class, next).setup().get();

        AlertDialog upgrade = StandIn.awaitDialog("A new version of the app is available with faster check deposit.");
        upgrade.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // remind me later
        AlertDialog notice = StandIn.awaitDialog("Online banking will be unavailable Sunday from 1 am to 3 am for maintenance.");
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        StandIn.waitFor(() -> login.findViewById(R.id.etxtUserId) != null);
        assertEquals("User ID", ((EditText) login.findViewById(R.id.etxtUserId)).getHint().toString());
        assertEquals("Password", ((EditText) login.findViewById(R.id.etxtPwd)).getHint().toString());
    }
}
