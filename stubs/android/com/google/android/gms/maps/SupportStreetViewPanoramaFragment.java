// Stand-in for Google Maps' com.google.android.gms.maps.SupportStreetViewPanoramaFragment: a fragment
// whose view is the (blank) panorama surface; getStreetViewPanoramaAsync hands over its panorama on
// the main thread.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportStreetViewPanoramaFragment extends Fragment {
	private final StreetViewPanorama panorama = new StreetViewPanorama();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	public void getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.onStreetViewPanoramaReady(panorama));
	}
}
