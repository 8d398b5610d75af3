// Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdateFactory: camera moves to a point
// at a zoom, or to the zoom at which a box fits a view (256 dp of world width at zoom 0).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(new CameraPosition(latLng, zoom));
	}

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
		double lngSpan = Math.max(1e-9, bounds.northeast.longitude - bounds.southwest.longitude);
		double latSpan = Math.max(1e-9, bounds.northeast.latitude - bounds.southwest.latitude);
		double fit = Math.min(Math.max(1, width - 2 * padding) * 360 / (lngSpan * 256),
				Math.max(1, height - 2 * padding) * 180 / (latSpan * 256));
		float zoom = (float) Math.max(0, Math.min(21, Math.log(fit) / Math.log(2)));
		return new CameraUpdate(new CameraPosition(bounds.getCenter(), zoom));
	}
}
