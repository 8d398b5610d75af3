/*
 * Shows location search results on a Google map as clustered markers, plus a marker for the device
 * position. The host activity calls initMap with the map, which takes the results adapter from the
 * activity and wires a ClusterManager, its renderer and a custom info-window popup. After that,
 * onLocationsChanged rebuilds the cluster items from the adapter, onMyLocationChanged places the
 * position marker, and updateMap frames the camera around the search criteria or around all stored
 * locations. initMap has to run first, because the other calls rely on the map, adapter, cluster
 * manager and view that it sets.
 */
package com.telvatra.godough.core.locations;

import android.location.Location;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.telvatra.godough.core.locations.model.GoDoughLocation;
import com.telvatra.godough.core.locations.model.LocationSearchCriteria;

public class LocationSearchMapFragment extends SupportMapFragment implements OnLocationsChanged, OnMyLocationChanged, ClusterManager.OnClusterItemInfoWindowClickListener<GoDoughLocation> {

    private static final long serialVersionUID = 1L;
    /**
     * Half-size of the box in miles that updateMap uses, and it is kept between calls; it starts
     * at the near-me default of 25, which getCornerLatLong turns into about 0.36 degrees each way.
     */
    private double boxDistance = LocationUtil.NEAR_ME_BOUNDING_BOX_DISTANCE;
    private GoogleMap googleMap;
    private LocationResultsAdapter adapter;
    private View mapView;
    private BitmapDescriptor fi_icon;
    /**
     * Null until the first onMyLocationChanged; after that the marker is moved instead of being
     * added again.
     */
    private Marker currentMarker;

    private ClusterManager<GoDoughLocation> mClusterManager;

    private void addCurrentMarker(GoogleMap googleMap, LatLng currentPosition) {
        // The icon is a transparent drawable, so this marker cannot be seen on the map but still
        // holds the title and position.
        MarkerOptions markerOptions = new MarkerOptions().title(getString(R.string.lbl_my_location)).icon(BitmapDescriptorFactory.fromResource(R.drawable.transparent)).position(currentPosition);
        currentMarker = googleMap.addMarker(markerOptions);
    }

    private void convertLocationsToMarkers() {
        if (googleMap != null) {
            // Old items are cleared first so that repeated calls don't stack duplicate markers.
            mClusterManager.clearItems();
            if (currentMarker != null) {
                LatLng currentPosition = currentMarker.getPosition();
                // On each rebuild the position marker is removed and added again at its previous
                // position.
                currentMarker.remove();
                addCurrentMarker(googleMap, currentPosition);
            }
            for (int i = 0; i < adapter.getCount(); i++) {
                GoDoughLocation location = adapter.getItem(i);
                // A location is skipped if either coordinate is exactly 0.0; for example, (0.0,
                // -80.1) never gets a marker.
                if (location.getLatitude() != 0.0 && location.getLongitude() != 0.0) {
                    mClusterManager.addItem(location);
                }
            }
            // Items that are added or cleared show on the map only after cluster() runs.
            mClusterManager.cluster();
        }
    }

    public GoogleMap getGoogleMap() {
        return this.googleMap;
    }

    public void initMap(GoogleMap map) {
        // The host activity must be a LocationSearchFragmentActivity, and its adapter is the only
        // source of markers for convertLocationsToMarkers.
        adapter = ((LocationSearchFragmentActivity) getActivity()).getLocationAdapter();
        this.googleMap = map;
        // Kept so that updateMap can size the camera bounds to the width and height of the map
        // view.
        mapView = getView();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        if (this.googleMap != null) {
            // A top padding of 150 px moves the map controls and the camera framing below that
            // strip.
            googleMap.setPadding(0, 150, 0, 0);
            googleMap.getUiSettings().setZoomControlsEnabled(true);

            // When there are no results yet, the camera starts on a fixed point at zoom level 3.
            if (adapter.isEmpty()) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.090240, -95.712891), 3));
            }

            mClusterManager = new ClusterManager<GoDoughLocation>(getActivity(), googleMap);
            // The renderer's constructor reads googleMap and mClusterManager, so both fields must
            // be set before this line.
            mClusterManager.setRenderer(new GoDoughLocationRenderer());

            // Marker clicks, info-window clicks and camera-idle events all go to the cluster
            // manager, which reclusters when the camera stops and passes clicks on to its items.
            googleMap.setOnMarkerClickListener(mClusterManager);
            googleMap.setOnInfoWindowClickListener(mClusterManager);
            mClusterManager.setOnClusterItemInfoWindowClickListener(this);
            googleMap.setOnCameraIdleListener(mClusterManager);
            // The map asks the marker manager for info windows, and the marker manager hands
            // markers in the item collection to PopupAdapter.
            googleMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());
            mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new PopupAdapter(getActivity().getLayoutInflater()));
        }
    }

    @Override
    public void onClusterItemInfoWindowClick(GoDoughLocation goDoughLocation) {
        // The host activity must implement LocationSearchFragment.OnSearchLocationClicked; the
        // tapped location is passed on to it.
        if (goDoughLocation != null) {
            ((LocationSearchFragment.OnSearchLocationClicked) getActivity()).onSearchLocationClicked(goDoughLocation);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Callback to rebuild the map markers when the location list changes.
     */
    @Override
    public void onLocationsChanged() {
        if (googleMap != null) {
            convertLocationsToMarkers();
        }
    }

    @Override
    public void onMyLocationChanged(Location location) {
        // The first fix creates the marker on googleMap, and later fixes only move it.
        if (currentMarker == null) {
            addCurrentMarker(googleMap, new LatLng(location.getLatitude(), location.getLongitude()));
        } else {
            currentMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }

    public void setGoogleMap(GoogleMap googleMap) {
        this.googleMap = googleMap;
    }

    /**
     * @param criteria
     * @param isSearch To determine if criteria should change the boxDistance
     */
    public void updateMap(LocationSearchCriteria criteria, boolean isSearch) {
        if (googleMap != null) {
            try {
                this.googleMap.setMyLocationEnabled(true);
            } catch (SecurityException e) {
                // Without the permission the my-location layer stays off; the camera still moves.
            }

            // The box is boxDistance miles around the criteria point; the value is reset to 25
            // unless isSearch asks for a radius fitted to the stored locations. For example, 25
            // miles around (40.0, -90.0) gives corners (40.362, -89.638) and (39.638, -90.362),
            // framed with 5 px of padding.
            if (criteria != null && criteria.getLatLng() != null) {
                boxDistance = LocationUtil.NEAR_ME_BOUNDING_BOX_DISTANCE;
                if (isSearch) {
                    boxDistance = LocationUtil.getBoundingCornerRadiusWithCenterPoint(criteria);
                }
                LatLng northeasternCorner = LocationUtil.getCornerLatLong(criteria.getLatLng(), true, boxDistance);
                LatLng southwesternCorner = LocationUtil.getCornerLatLong(criteria.getLatLng(), false, boxDistance);
                LatLngBounds box = new LatLngBounds(southwesternCorner, northeasternCorner);
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(box, mapView.getWidth(), mapView.getHeight(), 5));
            } else if (!((criteria != null && criteria.getLatLng() != null) || new LocationsFeature().getLocations() == null))
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(LocationUtil.getBoundingBoxWithOutCenterPoint(), mapView.getWidth(), mapView.getHeight(), 5));
        }
    }

    /**
     * Builds the whole info window for item markers from a single view that is inflated once and
     * refilled for each marker.
     */
    class PopupAdapter implements GoogleMap.InfoWindowAdapter {
        View popup = null;

        PopupAdapter(LayoutInflater inflater) {
            // The temporary RelativeLayout only supplies layout params, and attachToRoot false
            // leaves the view unattached.
            popup = inflater.inflate(R.layout.map_marker_popup, new RelativeLayout((getActivity())), false);
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Returning null here is fine because getInfoWindow always returns a view, and the map
            // uses that whole frame.
            return (null);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            View arrow = (popup.findViewById(R.id.icon));
            TextView title = ((TextView) popup.findViewById(R.id.title));
            TextView snippet = ((TextView) popup.findViewById(R.id.snippet));
            View actionIcon = (popup.findViewById(R.id.arrow_button));

            // The title and snippet come from the marker, where GoDoughLocationRenderer sets them
            // to the location's name and first address line.
            title.setText(marker.getTitle());
            actionIcon.setVisibility(View.VISIBLE);
            arrow.setVisibility(View.VISIBLE);
            snippet.setVisibility(View.VISIBLE);
            snippet.setText(marker.getSnippet());

            return (popup);
        }
    }

    private class GoDoughLocationRenderer extends DefaultClusterRenderer<GoDoughLocation> {
        public GoDoughLocationRenderer() {
            super(getActivity(), googleMap, mClusterManager);
        }

        @Override
        protected void onBeforeClusterItemRendered(GoDoughLocation item, MarkerOptions markerOptions) {
            // The title and snippet are set before super so that the default rendering keeps them
            // on the marker that PopupAdapter reads.
            markerOptions.title(item.getLocationName()).snippet(item.getAddress1());
            super.onBeforeClusterItemRendered(item, markerOptions);
        }
    }
}
