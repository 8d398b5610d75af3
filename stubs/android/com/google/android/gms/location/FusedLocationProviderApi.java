// Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderApi: the
// fix comes from Android's LocationManager (the newest last-known fix of any provider; updates from
// GPS for high accuracy, else the network), with the permission and connection checks of the real API.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderApi {
	private final Map<LocationListener, android.location.LocationListener> relays = new HashMap<>();

	FusedLocationProviderApi() {
	}

	private static LocationManager locationManager(GoogleApiClient client) {
		Context context = client.getContext();
		if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			throw new SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission");
		}
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	private static void checkConnected(GoogleApiClient client) {
		if (!client.isConnected()) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
	}

	public Location getLastLocation(GoogleApiClient client) {
		LocationManager manager = locationManager(client);
		Location newest = null;
		for (String provider : manager.getAllProviders()) {
			Location fix = manager.getLastKnownLocation(provider);
			if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
				newest = fix;
			}
		}
		return newest;
	}

	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
		checkConnected(client);
		LocationManager manager = locationManager(client);
		android.location.LocationListener relay = listener::onLocationChanged;
		relays.put(listener, relay);
		// Unlike the fused provider, which aims for the request's interval, this asks
		// LocationManager for updates no more often than the fastest interval and never reads
		// interval; every priority other than high accuracy goes to the network provider.
		manager.requestLocationUpdates(request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER
				: LocationManager.NETWORK_PROVIDER, request.fastestInterval, 0, relay, Looper.getMainLooper());
	}

	public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		checkConnected(client);
		android.location.LocationListener relay = relays.remove(listener);
		if (relay != null) {
			locationManager(client).removeUpdates(relay);
		}
	}
}
