// Stand-in for Google Maps' com.google.android.gms.maps.SupportMapFragment: a fragment whose view is
// the (blank) map surface; getMapAsync hands over its GoogleMap on the main thread once the view
// exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;
	private final List<OnMapReadyCallback> waiting = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		map = new GoogleMap(inflater.getContext());
		for (OnMapReadyCallback callback : waiting) {
			getMapAsync(callback);
		}
		waiting.clear();
		return new FrameLayout(inflater.getContext());
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		if (map == null) {
			waiting.add(callback);
		} else {
			GoogleMap ready = map;
			new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(ready));
		}
	}
}
