/*
 * Calls the mobile API for one location's details, the full location list, or a search by
 * criteria. Each call first resets the session timeout alarm when the user is logged in. It then
 * sends the request through the inherited HTTP handler, with a GsonParser for the expected
 * response type, and returns the parsed result.
 */
package com.telvatra.godough.core.locations;

import com.telvatra.godough.core.locations.model.GoDoughLocation;
import com.telvatra.godough.core.locations.model.GoDoughLocationSearchCriteria;
import com.telvatra.godough.core.locations.model.LocationsResponse;
import com.telvatra.godough.core.session.AlarmUtil;
import com.telvatra.godough.services.mobileapi.AbstractMobileApi;
import com.telvatra.godough.services.mobileapi.parsers.GsonParser;

import java.util.List;
import java.util.Locale;

public class MobileApiLocations extends AbstractMobileApi {

	private static final String URL_API_LOCATIONS = "/Locations";
	private static final String URL_API_LOCATION_DETAILS = "/LocationDetail?locationId=%1$d";

	/**
	 * Get the location details for a single location.
	 */
	public GoDoughLocation getLocationDetails(int locationId, boolean isLoggedIn) {
		if (isLoggedIn) {
			// reset the session timeout alarm
			AlarmUtil.scheduleSessionTimeoutAlarm();
		}
		// Locale.US keeps the id in ASCII digits; for example, 42 gives
		// "/LocationDetail?locationId=42".
		String url = String.format(Locale.US, URL_API_LOCATION_DETAILS, locationId);
		GsonParser parser = new GsonParser(
				GoDoughLocation.class);
		return (GoDoughLocation) getHttpHandler().doHttpGet(url, parser);
	}

	/**
	 * Get a list of all locations
	 */
	public List<GoDoughLocation> getLocations(boolean isLoggedIn) {
		if (isLoggedIn) {
			// reset the session timeout alarm
			AlarmUtil.scheduleSessionTimeoutAlarm();
		}
		GsonParser parser = new GsonParser(
				LocationsResponse.class);
		LocationsResponse response = (LocationsResponse) getHttpHandler().doHttpGet(
				URL_API_LOCATIONS, parser);
		// The list is taken out of the parsed LocationsResponse wrapper.
		return response.getLocations();
	}

	/**
	 * Get a list of locations based off of the search criteria
	 */
	public List<GoDoughLocation> searchForLocations(
			GoDoughLocationSearchCriteria criteria, boolean isLoggedIn) {
		if (isLoggedIn) {
			// reset the session timeout alarm
			AlarmUtil.scheduleSessionTimeoutAlarm();
		}
		GsonParser serializer = new GsonParser(
				GoDoughLocationSearchCriteria.class);
		GsonParser parser = new GsonParser(
				LocationsResponse.class);
		// Search posts the serialized criteria as the body to the same path that getLocations
		// reads with a GET.
		LocationsResponse response = (LocationsResponse) getHttpHandler().doHttpPost(
				URL_API_LOCATIONS, parser, serializer.serialize(criteria));

		return response.getLocations();
	}

}
