/*
 * Helpers that turn stored locations and a search point into map bounding boxes.
 * Location.distanceBetween gives distances in meters, and these are multiplied by 0.00062137 to
 * get miles. getCornerLatLong then turns miles into degrees at 69 miles per degree, shifting
 * latitude and longitude by the same amount. Only points that pass checkPointInUS count toward a
 * box.
 */
package com.telvatra.godough.core.locations;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.telvatra.godough.core.locations.model.GoDoughLocation;
import com.telvatra.godough.core.locations.model.LocationSearchCriteria;

import java.util.List;

public class LocationUtil {
    public static final int MAP_BOUNDING_BOX_PADDING = 5;
    public static final double MAP_PADDING = 1.15;
    /**
     * Default half-size of the box in miles for near-me framing.
     */
    public static final double NEAR_ME_BOUNDING_BOX_DISTANCE = 25;
    /**
     * Multiplying meters by this gives miles: 1,609 m × 0.00062137 ≈ 1.0 mile.
     */
    public static final double MILES_TO_METERS_RATIO = 0.00062137;

    private LocationUtil() {
    }

    public static boolean checkPointInUS(double latitude, double longitude) {
        // The bounds are strict, so a latitude of exactly 15 or a longitude of exactly -50 is
        // rejected.
        return (longitude < -50 && longitude > -170) && (latitude < 75 && latitude > 15);
    }

    public static LatLngBounds getBoundingBoxWithOutCenterPoint() {
        double minLatitude = 0;
        double maxLatitude = 0;
        double maxLongitude = 0;
        double minLongitude = 0;
        boolean initialized = false;
        float[] results = new float[3];
        double boxDistance = 0;
        // Get ALL locations
        List<GoDoughLocation> locations = new LocationsFeature().getLocations();

        // Find a surrounding box with all the locations
        for (GoDoughLocation loc : locations) {
            if (checkPointInUS(loc.getLatitude(), loc.getLongitude())) {
                if (!initialized) {
                    maxLatitude = loc.getLatitude();
                    minLatitude = loc.getLatitude();
                    maxLongitude = loc.getLongitude();
                    minLongitude = loc.getLongitude();
                    initialized = true;
                } else {
                    // An else-if is enough here, because once the bounds are set a value cannot be
                    // both below the minimum and above the maximum.
                    if (loc.getLongitude() < minLongitude)
                        minLongitude = loc.getLongitude();
                    else if (loc.getLongitude() > maxLongitude)
                        maxLongitude = loc.getLongitude();

                    if (loc.getLatitude() > maxLatitude)
                        maxLatitude = loc.getLatitude();
                    else if (loc.getLatitude() < minLatitude)
                        minLatitude = loc.getLatitude();
                }
            }
        }

        // If no location passed the range check, both corners stay at (0, 0).
        LatLng neaster = new LatLng(maxLatitude, maxLongitude);
        LatLng swester = new LatLng(minLatitude, minLongitude);

        Location.distanceBetween(neaster.latitude, neaster.longitude,
                swester.latitude, swester.longitude, results);

        // The margin is a tenth of the diagonal, in miles: a 100,000 m diagonal gives 62.14 miles
        // × 0.2 / 2 ≈ 6.21 miles, so each corner moves out by about 0.09 degrees.
        boxDistance = ((results[0] * LocationUtil.MILES_TO_METERS_RATIO) * 0.2) / 2;

        LatLng northeasternCorner = getCornerLatLong(neaster, true, boxDistance);

        LatLng southwesternCorner = getCornerLatLong(swester, false, boxDistance);

        LatLngBounds box = new LatLngBounds(southwesternCorner, northeasternCorner);
        return box;

    }

    /**
     * Only locations inside the US are considered.
     *
     * @param criteria
     * @return The Box Distance of the Current Location and Location Results NEAR ME Box from the Map to be used every time it updates
     */
    public static double getBoundingCornerRadiusWithCenterPoint(LocationSearchCriteria criteria) {
        double maxDistance = 0;
        boolean initialized = false;
        float[] results = new float[3];
        double boxDistance = 0;
        // Get ALL locations
        List<GoDoughLocation> locations = new LocationsFeature().getLocations();

        // Find the largest distance from the center point to a location
        if (locations != null)
        for (GoDoughLocation loc : locations) {
            if (checkPointInUS(loc.getLatitude(), loc.getLongitude())) {
                // criteria.getLatLng() must be non-null, which updateMap checks before calling;
                // results[0] receives the distance in meters.
                Location.distanceBetween(criteria.getLatLng().latitude, criteria.getLatLng().longitude, loc.getLatitude(), loc.getLongitude(), results);
                if (!initialized) {
                    maxDistance = results[0];
                    initialized = true;
                } else {
                    if (results[0] > maxDistance) {
                        maxDistance = results[0];
                    }
                }
            }
        }

        // Zero means there is no list, no location is in range, or every location in range sits at
        // the center; the box then falls back to 20 miles.
        if (maxDistance == 0) {
            boxDistance = 20.0;
        } else {
            // Example: a farthest location 50,000 m away gives 31.07 miles × 1.15 ≈ 35.73 miles,
            // which is about 0.52 degrees per side.
            boxDistance = ((maxDistance * LocationUtil.MILES_TO_METERS_RATIO) * MAP_PADDING);
        }
        return boxDistance;

    }

    /**
     * One degree is treated as 69 miles.
     * Determine corner LatLong of bounding box.
     */
    public static LatLng getCornerLatLong(LatLng centerPoint,
                                          boolean isUpperRightCorner, double boxDistance) {

        // Example: 34.5 miles gives 0.5 degrees, and the lower-left corner subtracts that from
        // both coordinates.
        double difference = boxDistance / 69;
        if (!isUpperRightCorner)
            difference = -difference;

        double latitude = centerPoint.latitude + difference;
        double longtitude = centerPoint.longitude + difference;

        LatLng cornerPoint = new LatLng(latitude, longtitude);
        return cornerPoint;
    }
}
