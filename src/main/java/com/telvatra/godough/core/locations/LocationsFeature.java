/*
 * Keeps the location list in the app-wide feature settings under one fixed key, so that the
 * loader, the map fragment and LocationUtil read the same stored copy through GoDoughApp.
 */
package com.telvatra.godough.core.locations;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.locations.model.GoDoughLocation;

import java.util.List;

public class LocationsFeature {
	private static final String LOCATION_LIST = "com.telvatra.godough.core.locations.LOCATION_LIST";

	public LocationsFeature() {

	}

	@SuppressWarnings("unchecked")
	public List<GoDoughLocation> getLocations() {
		// The cast is unchecked: callers get whatever object was last stored under this key.
		return (List<GoDoughLocation>) GoDoughApp.retrieveFeatureSettings(LOCATION_LIST);
	}

	public void storeLocations(List<GoDoughLocation> locations) {
		GoDoughApp.storeFeatureSetting(LOCATION_LIST, locations);
	}

	public void clearLocations() {
		GoDoughApp.removeFeatureSetting(LOCATION_LIST);
	}

}
