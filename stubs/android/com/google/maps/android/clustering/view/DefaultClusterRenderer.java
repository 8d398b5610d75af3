// Stand-in for android-maps-utils' com.google.maps.android.clustering.view.DefaultClusterRenderer:
// draws each item as a marker of the manager's marker collection, letting subclasses dress the
// marker first.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultClusterRenderer<T extends ClusterItem> {
	private final MarkerManager.Collection markers;
	private final Map<Marker, T> itemOfMarker = new HashMap<>();

	public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
		markers = clusterManager.getMarkerCollection();
	}

	protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
		// An item with a snippet but no title gets neither here, whereas the real renderer shows
		// that snippet as the title.
		if (item.getTitle() != null) {
			markerOptions.title(item.getTitle()).snippet(item.getSnippet());
		}
	}

	public void onClustersChanged(List<T> items) {
		markers.clear();
		itemOfMarker.clear();
		for (T item : items) {
			MarkerOptions options = new MarkerOptions().position(item.getPosition());
			onBeforeClusterItemRendered(item, options);
			itemOfMarker.put(markers.addMarker(options), item);
		}
	}

	public T getClusterItem(Marker marker) {
		return itemOfMarker.get(marker);
	}
}
