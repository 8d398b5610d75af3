// Stand-in for Google Play services' com.google.android.gms.location.LocationRequest: how often and
// how precisely updates are wanted.
package com.google.android.gms.location;

public final class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;
	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

	int priority = PRIORITY_BALANCED_POWER_ACCURACY;
	long interval = 3600000;
	long fastestInterval = 600000;

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public LocationRequest setInterval(long millis) {
		interval = millis;
		// The real class sets an unset fastest interval to a sixth of the interval, but this only
		// caps it: setInterval(60000) gives 60000, not 10000.
		fastestInterval = Math.min(fastestInterval, millis);
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		fastestInterval = millis;
		return this;
	}
}
