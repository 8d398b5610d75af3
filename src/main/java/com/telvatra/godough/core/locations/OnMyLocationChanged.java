package com.telvatra.godough.core.locations;

import android.location.Location;

/**
 * Implementers such as the map fragment move a marker on each fix.
 */
public interface OnMyLocationChanged {
	/**
	 * Called when the current location is updated.
	 */
	public void onMyLocationChanged(Location location);

}
