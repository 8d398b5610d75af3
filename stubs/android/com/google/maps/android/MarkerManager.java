// Stand-in for android-maps-utils' com.google.maps.android.MarkerManager (the library needs the Maps
// SDK, which can't run here; see the README): markers in collections, each collection with its own
// info window adapter.
package com.google.maps.android;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class MarkerManager implements GoogleMap.InfoWindowAdapter {
	private final GoogleMap map;
	private final List<Collection> collections = new ArrayList<>();

	public MarkerManager(GoogleMap map) {
		this.map = map;
	}

	public Collection newCollection() {
		Collection collection = new Collection();
		collections.add(collection);
		return collection;
	}

	private Collection collectionOf(Marker marker) {
		for (Collection c : collections) {
			if (c.markers.contains(marker)) {
				return c;
			}
		}
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		Collection c = collectionOf(marker);
		return c == null || c.infoWindowAdapter == null ? null : c.infoWindowAdapter.getInfoWindow(marker);
	}

	@Override
	public View getInfoContents(Marker marker) {
		Collection c = collectionOf(marker);
		return c == null || c.infoWindowAdapter == null ? null : c.infoWindowAdapter.getInfoContents(marker);
	}

	/**
	 * Only adding, clearing and an info window adapter are kept here; the library's collections
	 * can also remove a single marker and take marker and info window click listeners.
	 */
	public class Collection {
		private final List<Marker> markers = new ArrayList<>();
		private GoogleMap.InfoWindowAdapter infoWindowAdapter;

		public Marker addMarker(MarkerOptions options) {
			Marker marker = map.addMarker(options);
			markers.add(marker);
			return marker;
		}

		public void clear() {
			for (Marker marker : markers) {
				marker.remove();
			}
			markers.clear();
		}

		public void setOnInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) {
			infoWindowAdapter = adapter;
		}
	}
}
