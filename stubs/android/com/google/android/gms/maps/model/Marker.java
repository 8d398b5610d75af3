// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker: a marker kept on the map
// (see GoogleMap) until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
	private final List<Marker> map;
	private LatLng position;
	private final String title;
	private final String snippet;

	public Marker(List<Marker> map, MarkerOptions options) {
		if (options.position == null) {
			throw new IllegalArgumentException("Position must be specified");
		}
		this.map = map;
		// Unlike the real marker, this one does not keep the icon from the options.
		position = options.position;
		title = options.title;
		snippet = options.snippet;
		map.add(this);
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void remove() {
		map.remove(this);
	}
}
