// Stand-in for Google Maps' com.google.android.gms.maps.UiSettings: which map controls are on.
package com.google.android.gms.maps;

public final class UiSettings {
	boolean zoomControls = true;
	boolean gestures = true;
	boolean myLocationButton = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}

	public void setAllGesturesEnabled(boolean enabled) {
		gestures = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButton = enabled;
	}
}
