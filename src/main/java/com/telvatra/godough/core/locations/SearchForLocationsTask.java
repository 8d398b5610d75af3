/*
 * Background task that geocodes the search address and returns its coordinates as the center point
 * when the match is usable. It also returns the locations within radius, which
 * LocationSearchCriteria.resetDistances computes from that point. The callback is handed to
 * AbstractTask.
 */
package com.telvatra.godough.core.locations;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.telvatra.android.commons.StringUtil;
import com.telvatra.godough.core.locations.model.LocationSearchCriteria;
import com.telvatra.godough.core.locations.model.LocationsSearchResponse;
import com.telvatra.godough.core.tasks.AbstractTask;
import com.telvatra.godough.core.tasks.Callback;
import com.telvatra.godough.error.GoDoughException;
import com.telvatra.godough.utils.JHALogger;

import java.io.IOException;
import java.util.List;

public class SearchForLocationsTask extends
		AbstractTask<Void, LocationsSearchResponse> {
	private static final float METER_TO_FEET_RATIO = (float) 0.00062137;
	private LocationSearchCriteria criteria;
	private Activity activity;

	public SearchForLocationsTask(Activity activity,
			LocationSearchCriteria criteria,
			Callback<LocationsSearchResponse> callback) {
		super(callback);
		this.activity = activity;
		this.criteria = criteria;
	}

	@Override
	protected LocationsSearchResponse performInBackground(Void... params)
			throws GoDoughException {
		// If the address is empty or no match qualifies, this response is returned with no center
		// point and no results set.
		LocationsSearchResponse response = new LocationsSearchResponse();

		Geocoder geocoder = new Geocoder(activity);
		try {

			// Geocode the address and use the first match as the center point
			if (StringUtil.notEmpty(criteria.getAddress())) {

				// Asks the geocoder for at most one match.
				List<Address> addresses = geocoder.getFromLocationName(
						criteria.getAddress(), 1);

				JHALogger.error("GeoCoder result count " + (addresses == null ? 0 : addresses.size()));
				// A match without an admin area is treated as unusable and ignored.
				if (addresses != null && addresses.size() > 0
						&& addresses.get(0).getAdminArea() != null) {
					Location centerPoint = new Location("");
					centerPoint.setLatitude(addresses.get(0).getLatitude());
					centerPoint.setLongitude(addresses.get(0).getLongitude());

					response.setLocationsWithinRadius(LocationSearchCriteria
							.resetDistances(centerPoint));
					response.setCenterPoint(centerPoint);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A geocoder I/O failure becomes a GoDoughException carrying the localized search
			// error message and code 1.
			throw new GoDoughException(activity.getString(
					R.string.dg_search_error, e.getMessage()), 1);
		}
		return response;
	}

}
