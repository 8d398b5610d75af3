package com.telvatra.godough.core.locations.model;

import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

/**
 * Answer of /Locations: every branch and ATM of the FI.
 */
public class LocationsResponse implements GoDoughType {
	private static final long serialVersionUID = 1L;

	private List<GoDoughLocation> locations;

	public List<GoDoughLocation> getLocations() {
		return locations;
	}
}
