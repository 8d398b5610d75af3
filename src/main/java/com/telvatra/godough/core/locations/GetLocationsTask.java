/*
 * Task that fetches the list of locations through a new MobileApiLocations, passing the loggedIn
 * flag along, and returns it for the Callback given to AbstractTask.
 */
package com.telvatra.godough.core.locations;

import com.telvatra.godough.core.locations.model.GoDoughLocation;
import com.telvatra.godough.core.tasks.AbstractTask;
import com.telvatra.godough.core.tasks.Callback;

import java.util.List;

/**
 * Retrieves a list of locations
 */
public class GetLocationsTask extends AbstractTask<Void, List<GoDoughLocation>> {

    /**
     * Fixed at construction, so one task instance always queries with the same flag.
     */
    boolean loggedIn;

    public GetLocationsTask(boolean loggedIn, Callback<List<GoDoughLocation>> callback) {
        super(callback);
        this.loggedIn = loggedIn;
    }

    @Override
    protected List<GoDoughLocation> performInBackground(Void... params) {
        return new MobileApiLocations().getLocations(loggedIn);
    }

}
