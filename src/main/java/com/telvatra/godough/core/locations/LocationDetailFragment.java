/*
 * Shows one location, read from the hosting activity's intent, in three parts: a static map with a
 * marker, a Street View panorama that can replace the map, and rows for address, distance, phone
 * and email that launch call, email and navigation intents. onCreateView binds the views and
 * starts the map and panorama loading in the background. onMapReady and onStreetViewPanoramaReady
 * then take over, and onStreetViewPanoramaChange turns the camera toward the location once. Fields
 * such as zoomLevel, the sv* camera values and svLocation carry state from onSaveInstanceState
 * into later callbacks. An overlay message over each section shows the loading or unavailable
 * state until a callback clears it.
 */
package com.telvatra.godough.core.locations;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;
import com.telvatra.android.commons.StringUtil;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.locations.model.GoDoughLocation;
import com.telvatra.godough.core.util.IntentUtil;

/**
 * Shows the details of a single location
 *
 */
public class LocationDetailFragment extends GoDoughFragment implements OnStreetViewPanoramaReadyCallback,
        StreetViewPanorama.OnStreetViewPanoramaChangeListener, OnMapReadyCallback {
    
    private static final String DIALOG_TAG = "LocationDetailFragment";
    /**
     * Bundle key under which onSaveInstanceState stores whether Street View was showing;
     * onCreateView reads it back and re-expands Street View when it is true.
     */
    private static final String STREET_VIEW_EXPANDED = "STREET_VIEW_EXPANDED";
    private static final long serialVersionUID = 1L;
    private GoogleMap gmap;
    private GoDoughLocation location;
    SupportMapFragment mapFrag;
    private transient RelativeLayout mapLayout;
    private TextView mapMsg;
    private View mapMsgBkg;
    private RelativeLayout mapSection;
    private int mapHeight = 0;
    /**
     * Map zoom applied by onMapReady; onSaveInstanceState overwrites it with the live map zoom, so
     * a later onMapReady on this instance keeps the user's zoom.
     */
    private float zoomLevel = 12.0F;
    StreetViewPanorama panorama;
    ScrollView sView;
    private transient SupportStreetViewPanoramaFragment streetViewFrag;
    private int streetViewHeight = 0;
    private RelativeLayout streetViewSection;
    /**
     * True while the panorama camera still has to be turned toward the location.
     * onStreetViewPanoramaChange clears it after orienting once, and onSaveInstanceState sets it
     * again so the saved camera is applied on the next position change.
     */
    boolean bOrientCamera = true;
    /**
     * -9999 means no saved value. While a field holds it, getBearing computes a fresh bearing and
     * getTilt and getZoom return 0.
     */
    float svBearing = -9999, svTilt = -9999, svZoom = -9999;
    private TextView streetviewMsg;
    private View streetviewMsgBkg;
    /**
     * Position the panorama opens at. onCreateView builds it from the location's coordinates when
     * it is absent, and onSaveInstanceState replaces it with the panorama's current location.
     */
    StreetViewPanoramaLocation svLocation;
    /**
     * Colour resource used for the background of both overlay messages.
     */
    private int noPlotViewColor = R.color.mapUnavailableOverlay;
    /**
     * Whether the Street View section is showing instead of the map; saved under
     * STREET_VIEW_EXPANDED.
     */
    private boolean streetViewVisible = false;
    
    /**
     * Returns the heading in degrees, 0 to 360, from the panorama position to the location. A
     * saved bearing takes priority, so a restored camera keeps facing where the user left it.
     */
    private float getBearing(double fromLat, double fromLong, double toLat, double toLong) {
        
        if (svBearing != -9999) {
            return svBearing;
        }
        Location locFrom = new Location("startlocation");
        locFrom.setLatitude(fromLat);
        locFrom.setLongitude(fromLong);
        Location locTo = new Location("endlocation");
        locTo.setLatitude(toLat);
        locTo.setLongitude(toLong);
        // Location.bearingTo returns the initial bearing in degrees east of true north, from -180
        // to 180. For example, a target due west gives -90, which the step below turns into 270.
        float bearing = locFrom.bearingTo(locTo);
        
        /* bearing is -180 to +180, map it to 0-360 */
        if (bearing < 0) {
            bearing += 360;
        }
        return bearing;
    }
    
    /**
     * Saved panorama tilt, or 0 (level) when none was saved.
     */
    private float getTilt() {
        if (svTilt == -9999) {
            return 0;
        }
        return svTilt;
    }
    
    /**
     * Saved panorama zoom, or 0 (widest) when none was saved.
     */
    private float getZoom() {
        if (svZoom == -9999) {
            return 0;
        }
        return svZoom;
    }
    
    /**
     * Runs when Street View is switched on. The move to svLocation is posted to the scroll view's
     * message queue, so it runs after the visibility change made by the caller. If the panorama is
     * not ready yet, the post does nothing and onStreetViewPanoramaReady makes the same move.
     */
    private void setupStreetView() {
        
        sView.post(new Runnable() {
            @Override
            public void run() {
                if (bOrientCamera && panorama != null && svLocation != null) {
                    // Setting the position fires onStreetViewPanoramaChange, which orients the
                    // camera while bOrientCamera is still true.
                    panorama.setPosition(svLocation.position);
                }
            }
        });
        
        // force a redraw
        mapLayout.invalidate();
        sView.invalidate();
    }
    
    /**
     * Hides the map overlay and resets its background to transparent; onMapReady calls this once
     * the location has been plotted.
     */
    public void clearMapMsg() {
        
        mapMsg.setText(null);
        mapMsg.setVisibility(View.GONE);
        mapMsgBkg.setBackgroundColor(0);
        mapMsgBkg.setVisibility(View.GONE);
    }
    
    /**
     * Hides the Street View overlay and resets its background to transparent;
     * onStreetViewPanoramaChange calls this once imagery is found.
     */
    public void clearStreetViewMsg() {
        
        streetviewMsg.setText(null);
        streetviewMsg.setVisibility(View.GONE);
        streetviewMsgBkg.setBackgroundColor(0);
        streetviewMsgBkg.setVisibility(View.GONE);
    }
    
    /**
     * Builds the screen. The overlay views are bound first because showMapMsg and
     * showStreetViewMsg, called further down, write to them. The method then reads the location,
     * starts both background loads, fills the text and action rows, and restores the expanded
     * state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View view = inflater.inflate(R.layout.location_detail_fragment, container, false);
        
        mapMsg = view.findViewById(R.id.map_msg);
        mapMsgBkg = view.findViewById(R.id.map_msg_bkg);
        streetviewMsg = view.findViewById(R.id.streetview_msg);
        streetviewMsgBkg = view.findViewById(R.id.streetview_msg_bkg);
        
        // The location comes from the activity intent extra "location", and every later step
        // dereferences it, so the activity must be started with a serialized GoDoughLocation.
        location = (GoDoughLocation) getActivity().getIntent()
                .getSerializableExtra("location");
        
        // setup map
        mapFrag = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // The loading overlay stays until onMapReady either clears it or swaps it for the no-plot
        // message.
        showMapMsg(R.string.dg_loading);
        mapFrag.getMapAsync(this);
        
        // Keeps a position captured by onSaveInstanceState; otherwise the panorama starts at the
        // location's own coordinates. Only .position of this object is read elsewhere, so the null
        // links and pano id are not used.
        if (svLocation == null) {
            svLocation = new StreetViewPanoramaLocation(null, new LatLng(location.getLatitude(),
                    location.getLongitude()), null);
        }
        
        // setup location info
        ((TextView) view.findViewById(R.id.location_name)).setText(location.getLocationName());
        // A location with lobby and ATM gives "Branch and ATM location", lobby only gives "Branch
        // location", and anything else, including neither flag, gives "ATM location".
        String branchDesc = location.isLobby() && location.isAtm() ? "Branch and ATM location" :
                (location.isLobby() ? "Branch" : "ATM") + " location";
        ((TextView) view.findViewById(R.id.location_services)).setText(branchDesc);
        TextView distance = view.findViewById(R.id.location_distance);
        double milesToLocation = location.getMilesToLocation();
        // -1 means the distance is unknown, so the row is hidden. Otherwise, for example, 2.345 is
        // shown as "2.3 mi" using String.format's default locale.
        if (milesToLocation == -1) {
            distance.setVisibility(View.GONE);
        } else {
            distance.setText(String.format("%.1f", milesToLocation) + " mi");
        }
        ((TextView) view.findViewById(R.id.location_detail)).setText(location.getAddress1() + ", " +
                location.getAddress2() + " " + location.getCity() + ", " + location.getState() + " " +
                location.getZipCode());
        
        sView = (ScrollView) view.findViewById(R.id.scroll_view);
        mapLayout = (RelativeLayout) view.findViewById(R.id.map_layout);
        mapSection = (RelativeLayout) view.findViewById(R.id.map_section);
        streetViewSection = (RelativeLayout) view.findViewById(R.id.streetview_section);
        
        // directions
        view.findViewById(R.id.directions_fab).setOnClickListener(onDirectionsClicked);
        view.findViewById(R.id.directions_section).setOnClickListener(onDirectionsClicked);
        
        // phone number
        TextView callLabel = view.findViewById(R.id.call_label);
        LinearLayout phoneSection = view.findViewById(R.id.phone_section);
        // The call label and phone row are shown and clickable only when a phone number exists;
        // otherwise both are removed from the layout.
        if (StringUtil.notEmpty(location.getPhoneNumber())) {
            callLabel.setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.phone_number)).setText(location.getPhoneNumber());
            phoneSection.setVisibility(View.VISIBLE);
            callLabel.setOnClickListener(onCallClicked);
            phoneSection.setOnClickListener(onCallClicked);
        } else {
            callLabel.setVisibility(View.GONE);
            phoneSection.setVisibility(View.GONE);
        }
        
        // email address
        TextView emailLabel = view.findViewById(R.id.email_label);
        LinearLayout emailSection = view.findViewById(R.id.email_section);
        // Same rule for email: the label and row appear and respond to clicks only when an address
        // exists.
        if (StringUtil.notEmpty(location.getEmail())) {
            emailLabel.setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.email_address)).setText(location.getEmail());
            emailSection.setVisibility(View.VISIBLE);
            emailLabel.setOnClickListener(onEmailClicked);
            emailSection.setOnClickListener(onEmailClicked);
        } else {
            emailLabel.setVisibility(View.GONE);
            emailSection.setVisibility(View.GONE);
        }
        
        // set alignment
        LinearLayout actionSection = view.findViewById(R.id.action_section);
        // With no phone and no email, the whole action row and its separator are removed. With
        // exactly one of them, the weight sum is set to 1, so the single visible child's layout
        // weight is measured against 1.
        if (StringUtil.isEmpty(location.getEmail()) && StringUtil.isEmpty(location.getPhoneNumber())) {
            actionSection.setVisibility(View.GONE);
            view.findViewById(R.id.action_section_separator).setVisibility(View.GONE);
        } else if (StringUtil.isEmpty(location.getEmail()) || StringUtil.isEmpty(location.getPhoneNumber())) {
            actionSection.setWeightSum(1);
        }
        
        // setup street view
        showStreetViewMsg(R.string.dg_loading);
        streetViewFrag =
                (SupportStreetViewPanoramaFragment) getChildFragmentManager().findFragmentById(R.id.streetview);
        streetViewFrag.getStreetViewPanoramaAsync(this);
        
        // restore saved state
        if (savedInstanceState != null) {
            streetViewVisible = savedInstanceState.getBoolean(STREET_VIEW_EXPANDED, false);
            if (streetViewVisible) {
                showStreetView(true);
            }
        }
        
        return view;
    }
    
    private View.OnClickListener onCallClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes the stored phone number to IntentUtil to place the call.
            IntentUtil.callNumber(getActivity(), location.getPhoneNumber());
        }
    };
    
    private View.OnClickListener onDirectionsClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A latitude or longitude of exactly 0 counts as "not plotted", and directions are
            // refused with an error dialog, which requires the activity to be an AbstractActivity.
            // Otherwise navigation is started from the formatted address text, not the
            // coordinates.
            if (location.getLatitude() != 0 && location.getLongitude() != 0) {
                IntentUtil.navigate(getActivity(), location.getAddress1() + ", " + location.getAddress2()
                        + " " + location.getCity() + ", " + location.getState() + " " + location.getZipCode());
            } else {
                ((AbstractActivity) getActivity()).showDialog(getString(R.string.dg_error_title),
                        getString(R.string.location_no_directions));
            }
        }
    };
    
    private View.OnClickListener onEmailClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes the stored address to IntentUtil to compose an email.
            IntentUtil.email(getActivity(), location.getEmail());
        }
    };
    
    /**
     * Sets up a map the user cannot move: gestures and built-in buttons are off, the my-location
     * dot is on, and the camera is centred on the location at zoomLevel. A null map, or a zero
     * coordinate, replaces the loading overlay with the no-plot message.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        
        if (googleMap != null) {
            
            this.gmap = googleMap;
            
            // enable location
            googleMap.setMyLocationEnabled(true);
            
            // disable UI controls
            googleMap.getUiSettings().setAllGesturesEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            
            // put a marker
            if (location.getLatitude() != 0 && location.getLongitude() != 0) {
                googleMap.addMarker(new MarkerOptions().position(new LatLng(location.getLatitude(),
                        location.getLongitude())));
            }
            // The camera moves even for zero coordinates; in that case the no-plot overlay set
            // below covers the map.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
                    location.getLongitude()), zoomLevel));
            
            if (location.getLatitude() != 0 && location.getLongitude() != 0) {
                clearMapMsg();
            } else {
                showMapMsg(R.string.location_no_plot);
            }
        } else {
            showMapMsg(R.string.location_no_plot);
        }
    }
    
    /**
     * The activity forwards the street and map items here; each one swaps the visible section via
     * showStreetView.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_street) {
            showStreetView(true);
            return true;
        } else if (item.getItemId() == R.id.menu_map) {
            showStreetView(false);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
    
    /**
     * Only streetViewVisible goes into the bundle. The map height, zoom, Street View camera and
     * position are kept in fields of this instance, so they reach later callbacks only while this
     * same object lives.
     */
    @Override
    public void onSaveInstanceState(Bundle saveState) {
        
        super.onSaveInstanceState(saveState);
        
        mapHeight = mapLayout.getHeight();
        // Re-arms orientation, so the next position change applies the saved bearing, tilt and
        // zoom.
        bOrientCamera = true;
        
        if (null != gmap) {
            zoomLevel = gmap.getCameraPosition().zoom;
        }
        
        // remember the street view camera
        if (streetViewFrag != null && panorama != null) {
            StreetViewPanoramaCamera cam = panorama.getPanoramaCamera();
            svBearing = cam.bearing;
            svTilt = cam.tilt;
            svZoom = cam.zoom;
            svLocation = panorama.getLocation();
        }
        
        saveState.putBoolean(STREET_VIEW_EXPANDED, streetViewVisible);
    }
    
    /**
     * Fires on every panorama move; a null location means no imagery is available there. On the
     * first change after orientation is re-armed, the camera is turned to face the location, or to
     * the saved bearing, with tilt and zoom from getTilt and getZoom.
     */
    @Override
    public void onStreetViewPanoramaChange(StreetViewPanoramaLocation svLocation) {
        if (svLocation != null) {
            if (bOrientCamera) {
                LatLng p = svLocation.position;
                // Example: if the panorama sits directly south of the location and no bearing was
                // saved, the bearing is 0, so the camera faces north toward the location.
                float bearing = getBearing(p.latitude, p.longitude, location.getLatitude(),
                        location.getLongitude());
                StreetViewPanoramaCamera svCamera = new StreetViewPanoramaCamera.Builder()
                        .bearing(bearing)
                        .tilt(getTilt())
                        .zoom(getZoom())
                        .build();
                // A duration of 0 applies the camera at once instead of animating it.
                panorama.animateTo(svCamera, 0L);
                bOrientCamera = false;
            }
            clearStreetViewMsg();
        } else {
            showStreetViewMsg(R.string.streetview_not_available);
        }
    }
    
    /**
     * The change listener is registered before any position is set, so the move below reaches
     * onStreetViewPanoramaChange. The panorama is moved only when Street View is already showing,
     * for example after a restore; otherwise setupStreetView moves it when Street View is switched
     * on.
     */
    @Override
    public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {
        panorama.setOnStreetViewPanoramaChangeListener(this);
        this.panorama = panorama;
        if (streetViewVisible && bOrientCamera && svLocation != null) {
            panorama.setPosition(svLocation.position);
        }
    }
    
    /**
     * Shows the given string over the map on the noPlotViewColor background; used for both the
     * loading and the no-plot states.
     */
    public void showMapMsg(int resourceId) {
        mapMsg.setText(resourceId);
        mapMsg.setVisibility(View.VISIBLE);
        mapMsgBkg.setBackgroundColor(ContextCompat.getColor(mapMsgBkg.getContext(), noPlotViewColor));
        mapMsgBkg.setVisibility(View.VISIBLE);
    }
    
    /**
     * Swaps which of the two sections is visible and records the choice in streetViewVisible. Only
     * switching on repositions the panorama, through setupStreetView.
     */
    public void showStreetView(boolean activate) {
        if (activate) {
            streetViewVisible = true;
            setupStreetView();
            mapSection.setVisibility(View.GONE);
            streetViewSection.setVisibility(View.VISIBLE);
        } else {
            streetViewVisible = false;
            mapSection.setVisibility(View.VISIBLE);
            streetViewSection.setVisibility(View.GONE);
        }
    }
    
    /**
     * Shows the given string over the panorama on the same background colour as the map overlay.
     */
    public void showStreetViewMsg(int resourceId) {
        streetviewMsg.setText(resourceId);
        streetviewMsg.setVisibility(View.VISIBLE);
        streetviewMsgBkg.setBackgroundColor(ContextCompat.getColor(streetviewMsgBkg.getContext(), noPlotViewColor));
        streetviewMsgBkg.setVisibility(View.VISIBLE);
    }
}
