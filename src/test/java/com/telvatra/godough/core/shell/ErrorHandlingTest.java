package com.telvatra.godough.core.shell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.accounts.AccountsFragmentActivity;
import com.telvatra.godough.core.launch.SplashActivity;
import com.telvatra.godough.core.login.LoginFragmentActivity;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Licenses screen loads GET /Legal, which answers as the signed-in user's bank host stands. */
@RunWith(RobolectricTestRunner.class)
public class ErrorHandlingTest {

    private static Activity licenses(String user, String password) {
        Activity about = Shell.tapDrawer(StandIn.signIn(user, password), "About");
        Shell.tapRow(about.findViewById(com.telvatra.godough.core.R.id.list), "Licenses");
        return StandIn.startActivity(StandIn.awaitStarted(about));
    }

    @Test
    public void anUnavailableApiShowsItsMessageAndOkGoesToTheLandingPage() {
        Activity licenses = licenses("maint", Shell.PASSWORD);
        AlertDialog dialog = StandIn.awaitDialog("Online banking is down for scheduled maintenance until 6 am.");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StandIn.startActivity(StandIn.awaitStarted(licenses)) instanceof AccountsFragmentActivity);
    }

    @Test
    public void offlineOffersExitOrContinue() {
        Activity licenses = licenses("nightly", Shell.PASSWORD);
        AlertDialog dialog = StandIn.awaitDialog("Some services are offline right now.");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Continue
        assertTrue(StandIn.startActivity(StandIn.awaitStarted(licenses)) instanceof AccountsFragmentActivity);

        licenses = licenses("nightly", Shell.PASSWORD);
        StandIn.awaitDialog("Some services are offline right now.").getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Exit
        android.content.Intent exit = StandIn.awaitStarted(licenses);
        assertEquals(SplashActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(exit.getBooleanExtra("EXTRA_FINISH", false));
    }

    @Test
    public void anEndedSessionShowsTheCredentialsDialogAndOkSignsOut() {
        Activity about = Shell.tapDrawer(StandIn.signIn("demo", "Demo1234!"), "About");
        GoDoughApp.getCookieManager().getCookieStore().removeAll();
        Shell.tapRow(about.findViewById(com.telvatra.godough.core.R.id.list), "Licenses");
        Activity licenses = StandIn.startActivity(StandIn.awaitStarted(about));
        AlertDialog dialog = StandIn.awaitDialog("Error");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shell.runStartedService();
        assertTrue(StandIn.startActivity(StandIn.awaitStarted(licenses)) instanceof LoginFragmentActivity);
    }
}
