/*
 * Replaces Geocoder's name lookup under Robolectric with a table that tests fill. A test records
 * coordinates for an exact query string, and the lookup returns one address at those coordinates,
 * or none.
 */
package com.telvatra.godough.core.locations;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The device's geocoding backend (a platform service Robolectric lacks): places the test names. */
@Implements(Geocoder.class)
public class GeocoderBackend {
    /**
     * Static, so places recorded by a test are seen by every Geocoder the screens create;
     * recording a name again replaces its coordinates.
     */
    static final Map<String, double[]> PLACES = new HashMap<>();

    static void place(String name, double latitude, double longitude) {
        PLACES.put(name, new double[] {latitude, longitude});
    }

    /**
     * maxResults is not consulted, so the result holds at most one address, in US locale with
     * admin area Missouri; an unknown or differently spelled name gives an empty list, never null.
     */
    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        double[] at = PLACES.get(name);
        if (at != null) {
            Address address = new Address(Locale.US);
            address.setAdminArea("Missouri");
            address.setLatitude(at[0]);
            address.setLongitude(at[1]);
            found.add(address);
        }
        return found;
    }
}
