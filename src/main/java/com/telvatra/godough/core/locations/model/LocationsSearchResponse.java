package com.telvatra.godough.core.locations.model;

import android.location.Location;

/**
 * Outcome of an address search: the geocoded centre point (null when the address was not found)
 * and whether any location lies within the search radius of it.
 */
public class LocationsSearchResponse {
	private Location centerPoint;
	private boolean locationsWithinRadius;

	public Location getCenterPoint() {
		return centerPoint;
	}

	public void setCenterPoint(Location centerPoint) {
		this.centerPoint = centerPoint;
	}

	public boolean isLocationsWithinRadius() {
		return locationsWithinRadius;
	}

	public void setLocationsWithinRadius(boolean locationsWithinRadius) {
		this.locationsWithinRadius = locationsWithinRadius;
	}
}
