// Stand-in for Google Maps' com.google.android.gms.maps.StreetViewPanorama (imagery needs Google's
// servers): keeps the panorama position and camera, and reports each new position to the change
// listener on the main thread.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

public final class StreetViewPanorama {
	private StreetViewPanoramaLocation location;
	private StreetViewPanoramaCamera camera = new StreetViewPanoramaCamera(0, 0, 0);
	private OnStreetViewPanoramaChangeListener changeListener;

	public interface OnStreetViewPanoramaChangeListener {
		void onStreetViewPanoramaChange(StreetViewPanoramaLocation location);
	}

	StreetViewPanorama() {
	}

	public void setOnStreetViewPanoramaChangeListener(OnStreetViewPanoramaChangeListener listener) {
		changeListener = listener;
	}

	public void setPosition(LatLng position) {
		// This always gives a location at exactly the given point, where the real panorama
		// searches for a nearby one.
		location = new StreetViewPanoramaLocation(null, position, position.latitude + "," + position.longitude);
		StreetViewPanoramaLocation now = location;
		if (changeListener != null) {
			new Handler(Looper.getMainLooper()).post(() -> changeListener.onStreetViewPanoramaChange(now));
		}
	}

	public void animateTo(StreetViewPanoramaCamera camera, long duration) {
		// The camera changes at once and duration is ignored; the real panorama animates over it.
		this.camera = camera;
	}

	public StreetViewPanoramaCamera getPanoramaCamera() {
		return camera;
	}

	public StreetViewPanoramaLocation getLocation() {
		return location;
	}
}
