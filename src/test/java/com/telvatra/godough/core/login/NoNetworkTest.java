/*
 * Simulates losing and regaining Wi-Fi by rewriting Robolectric's connectivity state and
 * broadcasting CONNECTIVITY_ACTION. It then checks the no-network dialog on the login page and on
 * a signed-in screen. network makes the switch and waits until NetworkChangeReceiver agrees, and
 * openLoginOffline opens the app from its launcher Intent with no connection. The tests press
 * Retry (the positive button) or Settings (the negative button) and check what the app loads or
 * starts next.
 */
package com.telvatra.godough.core.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.network.NetworkChangeReceiver;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** No network: the dialog before and after sign-in, Settings and Retry. */
@RunWith(RobolectricTestRunner.class)
public class NoNetworkTest {
    /**
     * The dialog's text, which every test passes to awaitDialog to find it.
     */
    private static final String NO_NETWORK = "You are not connected to the internet.";

    /** The device loses or regains its Wi-Fi and announces it, as the system does. */
    private static void network(boolean up) {
        Context app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager host = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Every network is cleared first, so only the state set below exists. When the network is
        // down, none is added and the active info is null.
        host.clearAllNetworks();
        NetworkInfo wifi = up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null;
        if (up) {
            // Network id 1 is the only network present while up.
            host.addNetwork(ShadowNetwork.newInstance(1), wifi);
        }
        host.setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Waits on the receiver's own view of the network, so the caller continues only after the
        // broadcast has been handled.
        StandIn.waitFor(() -> NetworkChangeReceiver.isAvailable() == up);
    }

    /** Opens the app from its launcher while offline; returns the login page, its no-network dialog showing. */
    private static Activity openLoginOffline() {
        StandIn.start();
        // The network is cut before the launcher activity starts, so the first screen already has
        // no connection.
        network(false);
        Context app = RuntimeEnvironment.getApplication();
        Activity splash = StandIn.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The splash screen's next Intent is started by hand to reach the login page, and its
        // dialog is awaited before returning.
        Activity login = StandIn.startActivity(shadowOf(splash).getNextStartedActivity());
        StandIn.awaitDialog(NO_NETWORK);
        return login;
    }

    @Test
    public void loginRetryLoadsTheSettingsOnceTheNetworkIsBack() {
        Activity login = openLoginOffline();
        AlertDialog offline = StandIn.awaitDialog(NO_NETWORK);
        // The network comes back before Retry is pressed, so the retry can load the settings.
        network(true);
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Retry
        StandIn.awaitDialog("A new version of the app is available"); // settings and notices loaded
        // The login is not finishing, which shows that Retry loaded the settings in place.
        assertFalse(login.isFinishing());
    }

    @Test
    public void backFromTheNetworkSettingsTheLoginAsksAgainOrRestartsOnceConnected() {
        Activity login = openLoginOffline();
        AlertDialog offline = StandIn.awaitDialog(NO_NETWORK);
        offline.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Settings
        Intent settings = StandIn.awaitStarted(login);
        assertEquals(android.provider.Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());
        // receiveResult delivers the settings result as if the user had pressed Back.
        shadowOf(login).receiveResult(settings, Activity.RESULT_CANCELED, null); // back, still offline
        // Passes once awaitDialog returns a different dialog, which shows the login asked again.
        StandIn.waitFor(() -> StandIn.awaitDialog(NO_NETWORK) != offline);

        StandIn.awaitDialog(NO_NETWORK).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent again = StandIn.awaitStarted(login);
        network(true);
        // This time the network is up on return, so the login starts a new LoginFragmentActivity
        // and finishes itself.
        shadowOf(login).receiveResult(again, Activity.RESULT_CANCELED, null); // back, connected
        Intent restart = StandIn.awaitStarted(login);
        assertEquals(LoginFragmentActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void signedInScreenWithoutNetworkRetriesOnceItIsBack() {
        AbstractActivity accounts = (AbstractActivity) StandIn.signIn("demo", "Demo1234!");
        network(false);
        // With the network down, the accounts menu button starts the accounts screen again. That
        // screen is started by hand and shows the dialog.
        accounts.onButtonClicked(GoDoughMenuItem.Type.ACCOUNTS);
        Activity reopened = StandIn.startActivity(StandIn.awaitStarted(accounts));
        AlertDialog offline = StandIn.awaitDialog(NO_NETWORK);
        network(true);
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Retry
        // Passes once the account names appear, which shows that Retry loaded them.
        StandIn.waitFor(() -> StandIn.texts(reopened.getWindow().getDecorView(), new StringBuilder()).indexOf("Everyday Checking") >= 0);
    }
}
