// Stand-in for Google Maps' com.google.android.gms.maps.model.StreetViewPanoramaLocation: where a
// panorama was taken. The links to neighbouring panoramas are Street View data, not kept here.
package com.google.android.gms.maps.model;

public final class StreetViewPanoramaLocation {
	public final LatLng position;
	public final String panoId;

	public StreetViewPanoramaLocation(Object[] links, LatLng position, String panoId) {
		this.position = position;
		this.panoId = panoId;
	}
}
