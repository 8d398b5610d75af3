// Stand-in for android-maps-utils' com.google.maps.android.clustering.ClusterManager: keeps the
// items and hands them to its renderer on cluster() and whenever the camera comes to rest; an info
// window tap on an item's marker reaches the item listener. Items are drawn one marker each (the
// grouping of near items by zoom is left out).
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.List;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener,
		GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {
	private final MarkerManager markerManager;
	private final MarkerManager.Collection markers;
	private final List<T> items = new ArrayList<>();
	private DefaultClusterRenderer<T> renderer;
	private OnClusterItemInfoWindowClickListener<T> itemInfoWindowClickListener;

	public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
		void onClusterItemInfoWindowClick(T item);
	}

	public ClusterManager(Context context, GoogleMap map) {
		markerManager = new MarkerManager(map);
		markers = markerManager.newCollection();
		renderer = new DefaultClusterRenderer<>(context, map, this);
	}

	public void setRenderer(DefaultClusterRenderer<T> renderer) {
		this.renderer = renderer;
	}

	public MarkerManager getMarkerManager() {
		return markerManager;
	}

	public MarkerManager.Collection getMarkerCollection() {
		return markers;
	}

	public void clearItems() {
		items.clear();
	}

	public void addItem(T item) {
		items.add(item);
	}

	public void cluster() {
		renderer.onClustersChanged(new ArrayList<>(items));
	}

	public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
		itemInfoWindowClickListener = listener;
	}

	@Override
	public void onCameraIdle() {
		cluster();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		T item = renderer.getClusterItem(marker);
		if (item != null && itemInfoWindowClickListener != null) {
			itemInfoWindowClickListener.onClusterItemInfoWindowClick(item);
		}
	}
}
