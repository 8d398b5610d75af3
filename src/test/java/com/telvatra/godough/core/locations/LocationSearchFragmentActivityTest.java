/*
 * Tests the locations search screen, opened from the login screen before sign-in or from the
 * signed-in drawer, with a simulated GPS fix and Geocoder lookups answered by the test table. The
 * helpers here set the fix, collect the text of every adapter row and read the map's camera
 * target, and the detail test reuses them. Before each test, location permission is granted and
 * the fix is placed; the denial test overrides that grant.
 */
package com.telvatra.godough.core.locations;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.telvatra.godough.core.accounts.AccountsFragmentActivity;
import com.telvatra.godough.core.login.LoginFragmentActivity;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installs the table-driven Geocoder, so address searches resolve only to names that a test has
 * placed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderBackend.class)
public class LocationSearchFragmentActivityTest {

    /** The device's fix: a few blocks south of the Main Street branch in Springfield. */
    static void deviceAt(double latitude, double longitude) {
        Context app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Stamped with the current time, like a fresh fix.
        fix.setTime(System.currentTimeMillis());
        // The fix is fed through the system location manager's shadow, so location requests made
        // through that manager receive it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /**
     * Every text in the activity's window, collected into one string.
     */
    static String shown(Activity activity) {
        return StandIn.texts(activity.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    /** Every row of the list tab, as it draws them (the screen shows only the first few). */
    static String rows(LocationSearchFragmentActivity search) {
        StringBuilder out = new StringBuilder();
        ListView list = search.findViewById(R.id.list);
        for (int i = 0; i < search.getLocationAdapter().getCount(); i++) {
            // All rows are appended to one builder, in adapter order.
            StandIn.texts(search.getLocationAdapter().getView(i, null, list), out);
        }
        return out.toString();
    }

    /** Opens Locations from the login screen's button, as a visitor who has not signed in. */
    static LocationSearchFragmentActivity openBeforeSignIn() {
        LoginFragmentActivity login = StandIn.openLogin();
        // The login screen's locations button opens the search without signing in.
        login.findViewById(com.telvatra.godough.core.login.R.id.btn_location).performClick();
        return (LocationSearchFragmentActivity) StandIn.startActivity(StandIn.awaitStarted(login));
    }

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        deviceAt(37.2000, -93.2900);
    }

    @Test
    public void findsBranchesAndAtmsBeforeSignInWithDistancesFilterAndAddressSearch() {
        LocationSearchFragmentActivity search = openBeforeSignIn();
        // A row's text is name, street, city and distance on consecutive lines.
        StandIn.waitFor(() -> rows(search).contains("Main Street Branch\n  100 Main Street\n  Springfield, MO\n  0.6 mi"));
        String list = rows(search);
        assertTrue(list, list.contains("Country Club Plaza Branch\n  4700 Broadway Boulevard\n  Kansas City, MO\n  145.5 mi"));
        assertTrue(list, list.contains("Battlefield Branch"));
        // A location without coordinates is left out of the list.
        assertFalse("no coordinates, not listed", list.contains("Airport Kiosk ATM"));
        // Before any address search, the map is centred on the device fix.
        LatLng centre = mapTarget(search);
        assertEquals(37.2000, centre.latitude, 0.001);
        assertEquals(-93.2900, centre.longitude, 0.001);

        // Filter: ATMs only.
        shadowOf(search).clickMenuItem(R.id.menu_filter_location);
        // The filter screen is started for a result; its intent is kept so the result can be
        // delivered back for it.
        Intent filterIntent = shadowOf(search).getNextStartedActivityForResult().intent;
        Activity filter = StandIn.startActivity(filterIntent);
        filter.findViewById(R.id.radio_atms).performClick();
        shadowOf(filter).clickMenuItem(R.id.menu_filter_done);
        assertTrue(filter.isFinishing());
        // The filter's result code and intent are handed back to the search screen by hand.
        shadowOf(search).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // With ATMs only, the branches drop out and three rows remain.
        StandIn.waitFor(() -> !rows(search).contains("Battlefield Branch"));
        assertTrue(rows(search).contains("University Plaza ATM"));
        assertEquals(3, search.getLocationAdapter().getCount());

        // Address search: the geocoder finds Kansas City, the map and the distances re-centre there.
        GeocoderBackend.place("Country Club Plaza, Kansas City", 39.0420, -94.5900);
        EditText box = search.findViewById(R.id.search_edit);
        box.setText("Country Club Plaza, Kansas City");
        // Triggered as the keyboard's search key would trigger it.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandIn.waitFor(() -> Math.abs(mapTarget(search).latitude - 39.0420) < 0.001);
        assertTrue(rows(search).contains("Kansas City, MO\n  0.2 mi"));
    }

    /**
     * Takes the first map fragment among the screen's fragments; get() throws when there is none.
     */
    static LatLng mapTarget(LocationSearchFragmentActivity search) {
        return ((LocationSearchMapFragment) search.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LocationSearchMapFragment).findFirst().get()).getGoogleMap().getCameraPosition().target;
    }

    @Test
    public void signedInTheDrawerOpensFromLocationsAndTakesTheUserToAnotherScreen() {
        // Signed in, the search screen has a drawer of its own.
        LocationSearchFragmentActivity search = (LocationSearchFragmentActivity) Drawer.open(StandIn.signIn("demo", "Demo1234!"),
                GoDoughMenuItem.Type.LOCATIONS);
        StandIn.waitFor(() -> rows(search).contains("Main Street Branch"));
        Activity accounts = Drawer.open(search, GoDoughMenuItem.Type.ACCOUNTS);
        assertTrue(accounts instanceof AccountsFragmentActivity);
        // Leaving through the drawer must finish the search screen; the accounts screen is then
        // finished to end the test.
        assertTrue(search.isFinishing());
        accounts.finish();
    }

    @Test
    public void deniedLocationExplainsOnceAndShowsNoDistances() {
        // Overrides the grant made before each test.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationSearchFragmentActivity search = openBeforeSignIn();
        String[] asked = shadowOf(search).getLastRequestedPermission().requestedPermissions;
        // Both requested permissions are answered as denied, with request code 200.
        search.onRequestPermissionsResult(200, asked, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        String reason = "Your location is needed to show how far each branch and ATM is from you.";
        AlertDialog dialog = StandIn.awaitDialog(reason);
        String shown = StandIn.texts(dialog.getWindow().getDecorView(), new StringBuilder()).toString();
        // The explanation must appear only once in the dialog, so its first and last positions in
        // the text coincide.
        assertEquals(shown.indexOf(reason), shown.lastIndexOf(reason));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the explanation is acknowledged, a toast says why nothing is listed, and the list
        // stays empty.
        StandIn.waitFor(() -> "Branches and ATMs can't be shown near you without your location.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, search.getLocationAdapter().getCount());
    }
}
