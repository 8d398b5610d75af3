/*
 * Task that fetches one location's details by id through a new MobileApiLocations, passing the
 * loggedIn flag along. The result goes to the Callback given to AbstractTask.
 */
package com.telvatra.godough.core.locations;

import com.telvatra.godough.core.locations.model.GoDoughLocation;
import com.telvatra.godough.core.tasks.AbstractTask;
import com.telvatra.godough.core.tasks.Callback;

/**
 *
 * Retrieves details for a specific Location Details
 */
public class GetLocationDetailsTask extends AbstractTask<Void, GoDoughLocation> {

    /**
     * Both fields are set once in the constructor and read in performInBackground.
     */
    int locationId;
    boolean loggedIn;

    public GetLocationDetailsTask(int locationId, boolean loggedIn, Callback<GoDoughLocation> callback) {
        super(callback);
        this.locationId = locationId;
        this.loggedIn = loggedIn;
    }

    @Override
    protected GoDoughLocation performInBackground(Void... params) {
        MobileApiLocations api = new MobileApiLocations();
        return api.getLocationDetails(locationId, loggedIn);
    }
}
