package com.telvatra.godough.core.locations.model;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.telvatra.godough.core.locations.LocationUtil;
import com.telvatra.godough.core.locations.LocationsFeature;

import java.util.List;

/**
 * What the user searches around: a point (the device's fix or a geocoded address) or an address
 * still to be geocoded. The static helpers keep the distances of the stored locations in step with
 * the current centre.
 */
public class LocationSearchCriteria {
	private LatLng latLng;
	private String address;

	public LocationSearchCriteria(double latitude, double longitude) {
		latLng = new LatLng(latitude, longitude);
	}

	public LocationSearchCriteria(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Null for an address that has not been geocoded.
	 */
	public LatLng getLatLng() {
		return latLng;
	}

	/**
	 * Sets each stored location's miles from the centre (unknown for one without coordinates) and
	 * tells whether any lies within the near-me distance.
	 */
	public static boolean resetDistances(Location center) {
		List<GoDoughLocation> locations = new LocationsFeature().getLocations();
		boolean anyNear = false;
		float[] results = new float[1];
		if (locations != null) {
			for (GoDoughLocation location : locations) {
				if (location.getLatitude() == 0.0 || location.getLongitude() == 0.0) {
					location.setMilesToLocation(-1);
					continue;
				}
				Location.distanceBetween(center.getLatitude(), center.getLongitude(), location.getLatitude(),
						location.getLongitude(), results);
				double miles = results[0] * LocationUtil.MILES_TO_METERS_RATIO;
				location.setMilesToLocation(miles);
				anyNear |= miles <= LocationUtil.NEAR_ME_BOUNDING_BOX_DISTANCE;
			}
		}
		return anyNear;
	}

	/**
	 * Marks every stored location's distance unknown.
	 */
	public static void clearLocationMiles() {
		List<GoDoughLocation> locations = new LocationsFeature().getLocations();
		if (locations != null) {
			for (GoDoughLocation location : locations) {
				location.setMilesToLocation(-1);
			}
		}
	}
}
