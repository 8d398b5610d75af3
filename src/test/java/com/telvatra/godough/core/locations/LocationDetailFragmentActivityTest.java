/*
 * Follows the path from the signed-in drawer to the locations list and into the first row's detail
 * screen, with location permission granted and a simulated device fix. It checks the detail text,
 * that the map is centred on the location, and the switch to street view. It also checks that the
 * directions, phone and email actions each start an intent for another app with the location's
 * data.
 */
package com.telvatra.godough.core.locations;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationDetailFragmentActivityTest {

    @Test
    public void detailFromTheDrawerShowsTheLocationMapStreetViewAndHandsActionsToOtherApps() {
        // Permission is granted before the search opens, so it can use the device fix set next for
        // its distances.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationSearchFragmentActivityTest.deviceAt(37.2000, -93.2900);
        Activity landing = StandIn.signIn("demo", "Demo1234!");
        LocationSearchFragmentActivity search = (LocationSearchFragmentActivity) Drawer.open(landing, GoDoughMenuItem.Type.LOCATIONS);
        // The list fills asynchronously; the first row's detail is the one the assertions below
        // describe.
        StandIn.waitFor(() -> LocationSearchFragmentActivityTest.rows(search).contains("Main Street Branch"));
        ListView list = search.findViewById(R.id.list);
        list.performItemClick(null, 0, 0);
        Activity detail = StandIn.startActivity(StandIn.awaitStarted(search));
        assertTrue(detail instanceof LocationDetailFragmentActivity);

        // Waits until the map's message area is hidden before reading the screen.
        StandIn.waitFor(() -> detail.findViewById(R.id.map_msg).getVisibility() == View.GONE);
        String shown = LocationSearchFragmentActivityTest.shown(detail);
        assertTrue(shown, shown.contains("Main Street Branch\n  Branch and ATM location\n  0.6 mi\n  100 Main Street,  Springfield, MO 65801"));
        assertTrue(shown, shown.contains("(555) 010-4417") && shown.contains("mainstreet@example.com"));
        // A one-slot array lets the asynchronous callback hand the map out of the lambda.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((LocationDetailFragmentActivity) detail).getSupportFragmentManager().findFragmentById(R.id.location_detail)
                .getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        StandIn.waitFor(() -> map[0] != null);
        // The camera sits on the location at latitude 37.2090, not on the device fix at 37.2000,
        // at zoom 12.
        assertEquals(37.2090, map[0].getCameraPosition().target.latitude, 1e-6);
        assertEquals(12f, map[0].getCameraPosition().zoom, 0);

        // The street view menu item swaps the map section for the street view section.
        shadowOf(detail).clickMenuItem(R.id.menu_street);
        assertEquals(View.GONE, detail.findViewById(R.id.map_section).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.streetview_section).getVisibility());
        StandIn.waitFor(() -> detail.findViewById(R.id.streetview_msg).getVisibility() == View.GONE);

        // getNextStartedActivity takes the next recorded intent off the queue, so taps and reads
        // must alternate in this order.
        detail.findViewById(R.id.directions_fab).performClick();
        Intent directions = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The directions intent asks for the address with a geo:0,0 origin; it is decoded here
        // before the comparison.
        assertEquals("geo:0,0?q=100 Main Street,  Springfield, MO 65801", Uri.decode(directions.getDataString()));
        detail.findViewById(R.id.phone_section).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:(555) 010-4417", Uri.decode(call.getDataString()));
        detail.findViewById(R.id.email_section).performClick();
        assertEquals("mailto:mainstreet@example.com", shadowOf(detail).getNextStartedActivity().getDataString());
    }
}
