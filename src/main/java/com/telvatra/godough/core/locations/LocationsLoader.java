/*
 * Loads the location list off the main thread. It returns the copy stored by LocationsFeature when
 * there is one, and otherwise fetches every location from the mobile API.
 */
package com.telvatra.godough.core.locations;

import android.content.Context;

import com.telvatra.godough.core.locations.model.GoDoughLocation;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

import java.util.List;

public class LocationsLoader extends AbstractGoDoughLoader<List<GoDoughLocation>> {

	/**
	 * Passed to the API call, so that a logged-in fetch also resets the session timeout alarm.
	 */
	boolean loggedIn;

	public LocationsLoader(Context context, boolean loggedIn) {
		super(context);
		this.loggedIn = loggedIn;
	}

	@Override
	protected List<GoDoughLocation> onBackgroundLoad() {
		List<GoDoughLocation> data = new LocationsFeature().getLocations();
		if (data == null) {
			data = new MobileApiLocations().getLocations(loggedIn);
		}
		return data;
	}
}
