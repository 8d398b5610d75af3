// Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap (tiles need Google's servers;
// see the README): keeps its markers and camera, and turns on the my-location layer only with a
// location permission, as the real map does.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	private final Context context;
	private final List<Marker> markers = new ArrayList<>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private int paddingTop;
	private boolean myLocationEnabled;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnCameraIdleListener cameraIdleListener;
	private InfoWindowAdapter infoWindowAdapter;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraIdleListener {
		void onCameraIdle();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	GoogleMap(Context context) {
		this.context = context;
	}

	public void setPadding(int left, int top, int right, int bottom) {
		// Only the top value is kept, and no code shown reads it; the real map shifts its camera
		// centre and controls by all four.
		paddingTop = top;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** Moves at once; the camera-idle listener hears of it after the move, on the main thread. */
	public void moveCamera(CameraUpdate update) {
		camera = update.position;
		if (cameraIdleListener != null) {
			new Handler(Looper.getMainLooper()).post(() -> cameraIdleListener.onCameraIdle());
		}
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Marker addMarker(MarkerOptions options) {
		return new Marker(markers, options);
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (enabled && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
		}
		myLocationEnabled = enabled;
	}

	/**
	 * The stub stores this listener, the info window click listener and the adapter, but never
	 * calls any of them, since nothing is drawn or tapped.
	 */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnCameraIdleListener(OnCameraIdleListener listener) {
		cameraIdleListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}
}
