/*
 * Robolectric tests of how screens react to server errors, a lost network, an ended session and
 * refused or disabled features. Most tests sign in as a user whose name chooses the server's
 * answer, open Licenses or Bill Pay, then press a dialog button and check which screen is started
 * next. Buttons are pressed directly: positive is OK, Exit or Retry, and negative is Continue.
 * Services that a button starts are run by hand before the next screen's intent is awaited.
 */
package com.telvatra.godough.core.shell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.R;
import com.telvatra.godough.core.accounts.AccountsFragmentActivity;
import com.telvatra.godough.core.launch.SplashActivity;
import com.telvatra.godough.core.login.LoginFragmentActivity;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Licenses screen loads GET /Legal, which answers as the signed-in user's bank host stands; Bill Pay checks its provider first. */
@RunWith(RobolectricTestRunner.class)
public class ErrorHandlingTest {

    /**
     * Signs in, opens About, taps Licenses and starts the Licenses screen, whose load of the list
     * brings up the case under test.
     */
    private static Activity licenses(String user, String password) {
        Activity about = Shell.tapDrawer(StandIn.signIn(user, password), "About");
        Shell.tapRow(about.findViewById(R.id.list), "Licenses");
        return StandIn.startActivity(StandIn.awaitStarted(about));
    }

    @Test
    public void anUnavailableApiShowsItsMessageAndOkGoesToTheLandingPage() {
        // Shell.PASSWORD is the password shared by these named test users.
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

        // A second sign-in in the same test is made to reach the Exit button in a fresh dialog.
        licenses = licenses("nightly", Shell.PASSWORD);
        StandIn.awaitDialog("Some services are offline right now.").getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Exit
        android.content.Intent exit = StandIn.awaitStarted(licenses);
        assertEquals(SplashActivity.class.getName(), exit.getComponent().getClassName());
        // Exit does not open the app's landing page; it starts the splash screen with EXTRA_FINISH
        // set to true.
        assertTrue(exit.getBooleanExtra("EXTRA_FINISH", false));
    }

    @Test
    public void anEndedSessionShowsTheCredentialsDialogAndOkSignsOut() {
        Activity about = Shell.tapDrawer(StandIn.signIn("demo", "Demo1234!"), "About");
        // The cookie store is emptied after sign-in and before the tap, so the Licenses request is
        // made without the cookies the sign-in left. That brings up the ended-session dialog
        // checked below.
        GoDoughApp.getCookieManager().getCookieStore().removeAll();
        Shell.tapRow(about.findViewById(R.id.list), "Licenses");
        Activity licenses = StandIn.startActivity(StandIn.awaitStarted(about));
        AlertDialog dialog = StandIn.awaitDialog("Error");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK starts a service. Robolectric does not run started services on its own, so it is run
        // here before the login screen's intent is awaited.
        StandIn.runStartedService();
        assertTrue(StandIn.startActivity(StandIn.awaitStarted(licenses)) instanceof LoginFragmentActivity);
    }

    @Test
    public void aUserSettingsRedirectReloadsThemAndLandsWithTheMessageAHomeRedirectJustLands() {
        Activity licenses = licenses("convert", Shell.PASSWORD);
        // For this user the request is redirected, and the screen that starts is the accounts
        // landing page rather than a dialog.
        Activity landing = StandIn.startActivity(StandIn.awaitStarted(licenses));
        assertTrue(landing instanceof AccountsFragmentActivity);
        // Shown under the accounts intro, which comes up once the accounts are in.
        StandIn.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> StandIn.texts(d.getWindow().getDecorView(),
                new StringBuilder()).indexOf("Your accounts are moving to our new system. Some services are not available today.") >= 0));
        // The greeting, with two spaces after the comma, shows the reloaded user settings by the
        // user's full name.
        assertEquals("Hello,  Cory Convert", ((TextView) landing.findViewById(R.id.fi_flyout_username)).getText().toString());

        // This user's redirect goes home: the test only checks that the accounts page starts.
        licenses = licenses("closed", Shell.PASSWORD);
        assertTrue(StandIn.startActivity(StandIn.awaitStarted(licenses)) instanceof AccountsFragmentActivity);
    }

    @Test
    public void withoutNetworkRetryLoadsTheListOnceTheNetworkIsBack() {
        Activity about = Shell.tapDrawer(StandIn.signIn("demo", "Demo1234!"), "About");
        ConnectivityManager connectivity = (ConnectivityManager) about.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored before Retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the app sees no connection, and the Licenses load shows the
        // offline dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Shell.tapRow(about.findViewById(R.id.list), "Licenses");
        Activity licenses = StandIn.startActivity(StandIn.awaitStarted(about));
        AlertDialog dialog = StandIn.awaitDialog("You are not connected to the internet.");

        // The network comes back before Retry is pressed, so the retried request can succeed.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Retry
        ListView list = licenses.findViewById(R.id.licenses);
        // Five is the number of Licenses items the demo user's list shows.
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
    }

    @Test
    public void aRefusedFeatureShowsTheWarningAndOkLands() {
        Activity payments = Shell.tapDrawer(StandIn.signIn("nobill", Shell.PASSWORD), "Bill Pay");
        StandIn.awaitDialog("Bill pay is not available for this user.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StandIn.startActivity(StandIn.awaitStarted(payments)) instanceof AccountsFragmentActivity);
    }

    @Test
    public void aDisabledFeatureShowsTheServersMessageInItsPlace() {
        Activity payments = Shell.tapDrawer(StandIn.signIn("paused", Shell.PASSWORD), "Bill Pay");
        // For this user the feature opens, but the server's message is shown in its own view
        // instead of the feature.
        Shell.awaitText(payments, "Bill pay is paused while we move to a new provider. It will be back on Monday.");
        assertTrue(payments.findViewById(R.id.feature_status_message).isShown());
    }
}
