/*
 * Runs the location search screen: a map tab and a list tab over one shared results adapter. After
 * location permission is granted, setupMapAndData builds the Google API client, asks for the map
 * and, if no locations are stored yet, loads them through loader 0 before connecting. Once
 * connected, a typed search term wins over the device's last location. Either path ends in
 * updateUI, which rebuilds the adapter from the stored locations using filterType and then
 * refreshes both fragments. filterType survives recreation through the saved state bundle and
 * changes when the filter screen returns a result.
 */
package com.telvatra.godough.core.locations;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.material.tabs.TabLayout;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.locations.model.GoDoughLocation;
import com.telvatra.godough.core.locations.model.LocationSearchCriteria;
import com.telvatra.godough.core.locations.model.LocationsSearchResponse;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.tasks.GoDoughTaskCallback;
import com.telvatra.godough.error.GoDoughException;

import java.util.ArrayList;
import java.util.List;

/**
 * The permission base class calls onPermissionSuccess. That call is what sets up the search box
 * and, once the map fragment exists, the client and the data.
 */
public class LocationSearchFragmentActivity extends AbstractLocationsPermissionsActivity implements
		LocationSearchFragment.OnSearchLocationClicked, OnMapReadyCallback,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
		LocationListener {
	public static final String TAG = LocationSearchFragmentActivity.class.getSimpleName();
	/**
	 * Key used for filterType in the saved instance state.
	 */
	private static final String LOCATION_FILTER = "LOCATION_FILTER";

	/**
	 * Request code for the filter screen, matched again in onActivityResult.
	 */
	private static final int LOCATION_FILTER_REQUEST = 500;

	/**
	 * Cleared and refilled on every filterLocationsList call, and then copied into the adapter.
	 */
	List<GoDoughLocation> filteredLocations = new ArrayList<GoDoughLocation>();

	private TabLayout tabLayout;
	private ViewPager dPager;
	private LocationTabAdapter dAdapter;
	private LocationResultsAdapter adapter;
	private CardView searchBox;

	LocationRequest locationRequest;
	protected GoogleApiClient googleApiClient;
	private EditText searchTerm;
	/**
	 * "atms" and "branches" narrow the list; any other value shows every valid location.
	 */
	private String filterType = "all";
	private SearchForLocationsTask searchTask;
	/**
	 * Stays false until onPermissionSuccess, and setupMapAndData does nothing until then.
	 */
	private boolean permissionGranted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (GoDoughApp.getUserSettings() == null) {
			setShowArrowOnToolbar(true);
		}

		super.onCreate(savedInstanceState);

		// Built before the pager is set up, because the list fragment fetches this instance in its
		// onCreateView.
		adapter = new LocationResultsAdapter(LocationSearchFragmentActivity.this, new ArrayList<GoDoughLocation>(), R.layout.location_results_list_item_icon, false);

		setContentView(R.layout.location_search_activity);

		filterType = "all";
		if (savedInstanceState != null) {
			// Restores the filter that onSaveInstanceState wrote under LOCATION_FILTER.
			filterType = savedInstanceState.getString(LOCATION_FILTER);
		}

		setTitle(GoDoughApp.getSettings().getLocationsMenuName());

		dPager = (ViewPager) findViewById(R.id.location_view_pager);
		tabLayout = (TabLayout) findViewById(R.id.tablayout);
		dAdapter = new LocationTabAdapter(getSupportFragmentManager(), this);
		dPager.setAdapter(dAdapter);
		tabLayout.setupWithViewPager(dPager);

		searchBox = (CardView) findViewById(R.id.search_card);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.location_filter, menu);
		return true;
	}

	/**
	 * Loader callbacks for the first load of all locations. On success they store the list and
	 * start the client connection.
	 */
	private class LocationCallbacks extends GoDoughLoaderCallback<List<GoDoughLocation>> {
		private static final long serialVersionUID = 1L;

		public LocationCallbacks(Fragment targetFragment, AbstractActivity.SerializableRunnable retryAction) {
			super(targetFragment, retryAction);
		}

		@Override
		public Loader<List<GoDoughLocation>> onCreateLoader(int id, Bundle args) {
			// The loader is told whether user settings exist.
			boolean hidden = GoDoughApp.getUserSettings() != null;
			return new LocationsLoader(LocationSearchFragmentActivity.this, hidden);
		}

		@Override
		public void onLoadComplete(Loader<List<GoDoughLocation>> loader, List<GoDoughLocation> data) {
			LocationsFeature locationsFeature = new LocationsFeature();
			// The list is stored before connecting, because onConnected filters the stored list,
			// not the loader result.
			locationsFeature.storeLocations(data);

			if (!googleApiClient.isConnected() && !googleApiClient.isConnecting()) {
				showLoadingDialog(getString(R.string.ellipse_requesting_obtaining));
				googleApiClient.connect();
			}
		}

		@Override
		public void onLoadError(Loader<List<GoDoughLocation>> loader, GoDoughException error) {
			// The general error handling runs first, then the loading dialog shown by loadData is
			// dismissed.
			super.handleGeneralError(error);
			onLoadErrorHandled(loader, error);
		}

		@Override
		public void onLoadErrorHandled(Loader<List<GoDoughLocation>> loader, GoDoughException error) {
			dismissLoadingDialog();
		}

		@Override
		public void onLoaderReset(Loader<List<GoDoughLocation>> loader) {
		}
	}

	/**
	 * Handles the result of a text search. The map is re-centred only when the search resolved to
	 * a centre point.
	 */
	private class SearchCallback extends GoDoughTaskCallback<LocationsSearchResponse> {
		public SearchCallback(Fragment targetFragment, AbstractActivity.SerializableRunnable retryAction) {
			super(targetFragment, retryAction);
		}

		@Override
		public void onProgressUpdate(Integer progress) {
		}

		@Override
		public boolean onError(GoDoughException error) {
			dismissLoadingDialog();
			return super.onError(error);
		}

		@Override
		public void onSuccess(LocationsSearchResponse data) {
			dismissLoadingDialog();

			// No centre point means the term could not be placed. The user sees the term in a
			// toast, and the map and list are left as they were.
			if (data.getCenterPoint() == null) {
				Toast.makeText(LocationSearchFragmentActivity.this, getString(R.string.search_location_not_avail) + " "
						+ searchTerm.getText().toString(), Toast.LENGTH_LONG).show();
			} else {
				// With nothing inside the radius, the user is warned, but the map still moves to
				// the searched point.
				if (!data.isLocationsWithinRadius()) {

					Toast.makeText(LocationSearchFragmentActivity.this,
							getString(R.string.no_locations_near) + " " + searchTerm.getText().toString()
									+ getString(R.string.no_locations_near_suffix), Toast.LENGTH_LONG).show();
				}
				LocationSearchCriteria criteria = new LocationSearchCriteria(data.getCenterPoint().getLatitude(),
						data.getCenterPoint().getLongitude());
				updateUI(criteria, false);
			}
		}
	}

	/**
	 * Position 0 is the map tab and position 1 is the list tab. Both getItem and instantiateItem
	 * keep the fragment fields current.
	 */
	public class LocationTabAdapter extends FragmentPagerAdapter {
		private int NUM_TABS = 2;
		private String tabTitles[] = new String[NUM_TABS];
		private LocationSearchFragment listFragment;
		private LocationSearchMapFragment mapFragment;

		public LocationTabAdapter(FragmentManager fragmentManager, Context context) {
			super(fragmentManager);
			tabTitles[0] = context.getString(R.string.tab_map);
			tabTitles[1] = context.getString(R.string.tab_list);
		}

		@Override
		public int getCount() {
			return NUM_TABS;
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				mapFragment = new LocationSearchMapFragment();
				// The map fragment now exists, so setup can proceed if permission is already
				// granted. The googleApiClient null check keeps a second call from doing anything.
				setupMapAndData();

				return mapFragment;
			} else {
				listFragment = new LocationSearchFragment();
				return listFragment;
			}
		}

		public LocationSearchFragment getListFragment() {
			return listFragment;
		}

		public LocationSearchMapFragment getMapFragment() {
			return mapFragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns a fragment the FragmentManager already has (for example after
			// recreation) or calls getItem. Reading the result here keeps the fields pointing at
			// the live fragments.
			Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
			if (position == 0) {
				mapFragment = (LocationSearchMapFragment) createdFragment;
				setupMapAndData();
			} else if (position == 1) {
				listFragment = (LocationSearchFragment) createdFragment;
			}
			return createdFragment;
		}
	}

	/**
	 * Starts loader 0 when no locations are stored, and otherwise goes straight to connecting the
	 * client. Both paths end in onConnected.
	 */
	public void loadData() {
		LocationsFeature locationsFeature = new LocationsFeature();
		if (locationsFeature.getLocations() == null) {
			showLoadingDialog(getString(R.string.ellipse_requesting_locations));

			LocationCallbacks loaderCallbacks = new LocationCallbacks(getTargetFragment(), new AbstractActivity.SerializableRunnable() {
				private static final long serialVersionUID = 1L;

				@Override
				public void run() {
					// The retry posts loadData to this thread's Handler, so it runs as a later
					// message rather than inside the retry call.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							loadData();
						}
					});
				}
			});

			// initLoader is used the first time. On a retry the loader already exists, and
			// restartLoader makes it load again with the new callbacks.
			Loader<Object> loader = getSupportLoaderManager().getLoader(0);
			if (loader == null) {
				getSupportLoaderManager().initLoader(0, null, loaderCallbacks);
			} else {
				getSupportLoaderManager().restartLoader(0, null, loaderCallbacks);
			}
		} else {
			// Connecting only when the client is neither connected nor connecting avoids a second
			// connect and a second loading dialog.
			if (!googleApiClient.isConnected() && !googleApiClient.isConnecting()) {
				showLoadingDialog(getString(R.string.ellipse_requesting_obtaining));
				googleApiClient.connect();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (requestCode == LOCATION_FILTER_REQUEST) {
				// The filter screen returns its choice under
				// LocationFilterFragment.LOCATION_FILTER.
				filterType = data.getStringExtra(LocationFilterFragment.LOCATION_FILTER);
				filterLocations();
			}
		}
	}

	@Override
	protected Fragment getTargetFragment() {
		// This is null until the pager has created the map fragment.
		return dAdapter.getMapFragment();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		dismissLoadingDialog();

		try {
			Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

			// searchTerm is set in onPermissionSuccess before setupMapAndData can build the
			// client, so it is not null by the time a connection exists.
			if (searchTerm.getText() != null && searchTerm.getText().length() > 0) {
				updateLocationsForSearch(searchTerm.getText().toString());
			} else if (lastLocation == null) {
				Toast.makeText(LocationSearchFragmentActivity.this, R.string.current_location_not_avail, Toast.LENGTH_LONG)
						.show();
				// With no device position, the stored distances are cleared before the map is
				// updated with no criteria.
				LocationSearchCriteria.clearLocationMiles();
				updateUI(null, true);
			} else {
				// When resetDistances returns false, the user is told no locations were found and
				// the map is updated with no criteria.
				if (LocationSearchCriteria.resetDistances(lastLocation)) {
					updateUI(new LocationSearchCriteria(lastLocation.getLatitude(), lastLocation.getLongitude()), false);
				} else {
					Toast.makeText(LocationSearchFragmentActivity.this, R.string.no_locations_found, Toast.LENGTH_LONG).show();

					updateUI(null, true);
				}
			}

			// Kept in a field so onResume can subscribe again with the same request.
			locationRequest = new LocationRequest();
			locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			locationRequest.setInterval(10000); // Update location every ten seconds
			// Updates arrive no more often than every five seconds even if they are available
			// sooner, and go to onLocationChanged.
			locationRequest.setFastestInterval(5000);

			LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
		} catch (SecurityException e) {
			Toast.makeText(LocationSearchFragmentActivity.this, getString(R.string.error_showing_locations), Toast.LENGTH_LONG)
					.show();
			e.printStackTrace();
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		dismissLoadingDialog();
		Toast.makeText(LocationSearchFragmentActivity.this, getString(R.string.error_showing_locations), Toast.LENGTH_LONG)
				.show();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// A suspended connection is reconnected straight away, which leads to onConnected again.
		googleApiClient.connect();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (googleApiClient != null) {
			googleApiClient.disconnect();
		}
		// The stored locations are dropped only when there are no user settings, so the next visit
		// loads them again.
		if (GoDoughApp.getUserSettings() == null) {
			LocationsFeature locationsFeature = new LocationsFeature();
			locationsFeature.clearLocations();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Passes each position from the update request on to the map fragment.
		dAdapter.getMapFragment().onMyLocationChanged(location);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Reached through the getMapAsync call in setupMapAndData.
		dAdapter.getMapFragment().initMap(googleMap);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_filter_location) {
			Intent intent = new Intent(GoDoughApp.getApp(), LocationFilterActivity.class);

			// The current filter is passed along so the filter screen can open with it selected.
			if (filterType != null) {
				intent.putExtra(LocationFilterFragment.LOCATION_FILTER, filterType);
			}

			startActivityForResult(intent, LOCATION_FILTER_REQUEST);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Updates stop while paused. onResume subscribes again only if onConnected already built
		// locationRequest.
		if (googleApiClient != null && googleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (googleApiClient != null && googleApiClient.isConnected() && locationRequest != null) {
			try {
				LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	void onPermissionSuccess() {
		permissionGranted = true;
		// The search box is wired before setupMapAndData, so it exists before any connection can
		// reach onConnected.
		setupSearchTerm();
		// If the map fragment does not exist yet, the pager's getItem or instantiateItem will call
		// setupMapAndData later.
		if (dAdapter.getMapFragment() != null) {
			setupMapAndData();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(LOCATION_FILTER, filterType);
	}

	@Override
	public void onSearchLocationClicked(final GoDoughLocation location) {
		Intent intent = new Intent(GoDoughApp.getApp(), LocationDetailFragmentActivity.class);
		// The detail screen receives the tapped location under the "location" extra.
		intent.putExtra("location", location);

		startActivity(intent);
	}

	/**
	 * Rebuilds filteredLocations and the list adapter from the stored locations. A location is
	 * dropped if either coordinate is exactly 0.0, e.g. (0.0, 12.5), if it has a null or empty
	 * name, or if it is neither an ATM nor a lobby. A null stored list gives an empty result.
	 */
	private void filterLocationsList() {
		LocationsFeature locationsFeature = new LocationsFeature();
		List<GoDoughLocation> gdoughLocations = locationsFeature.getLocations();

		List<GoDoughLocation> filteredOutTypesList = new ArrayList<GoDoughLocation>();

		if (gdoughLocations != null) {
			for (GoDoughLocation location : gdoughLocations) {
				if (!(location.getLatitude() == 0.0 || location.getLongitude() == 0.0)
						&& location.getLocationName() != null && location.getLocationName().length() > 0
						&& (location.isAtm() || location.isLobby())) {
					filteredOutTypesList.add(location);
				}
			}
		}

		// Clearing first means each call replaces the previous result instead of adding to it.
		filteredLocations.clear();

		// A location that is both an ATM and a lobby appears under both "atms" and "branches".
		switch (filterType) {
		case "atms":
			for (GoDoughLocation location : filteredOutTypesList) {
				if (location.isAtm()) {
					filteredLocations.add(location);
				}
			}

			adapter.clear();
			adapter.addAll(filteredLocations);
			break;

		case "branches":
			for (GoDoughLocation location : filteredOutTypesList) {
				if (location.isLobby()) {
					filteredLocations.add(location);
				}
			}

			adapter.clear();
			adapter.addAll(filteredLocations);
			break;

		default:
			filteredLocations.addAll(filteredOutTypesList);

			adapter.clear();
			adapter.addAll(filteredLocations);
			break;
		}
	}

	private void setupMapAndData() {
		// Runs only once: it needs permission and an unbuilt client, and afterwards the client is
		// non-null.
		if (permissionGranted && googleApiClient == null) {
			googleApiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(LocationServices.API)
					.build();
			// The map arrives later through onMapReady.
			dAdapter.getMapFragment().getMapAsync(this);

			LocationsFeature locationsFeature = new LocationsFeature();
			if (locationsFeature.getLocations() == null) {
				loadData();
			} else {
				if (!googleApiClient.isConnected() && !googleApiClient.isConnecting()) {
					showLoadingDialog(getString(R.string.ellipse_requesting_obtaining));
					googleApiClient.connect();
				}
			}
		}
	}

	private void setupSearchTerm() {
		searchTerm = (EditText) findViewById(R.id.search_edit);
		// Only the IME search action starts a search, but every editor action is reported as
		// handled.
		searchTerm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					updateLocationsForSearch(searchTerm.getText().toString());
					// The fragments are refreshed with the current data straight away. The search
					// result refreshes them again later through updateUI.
					updateAdapters();
					hideKeyBoard();
				}
				return true;
			}
		});

		ImageButton clearButton = (ImageButton) findViewById(R.id.search_clear);
		if (clearButton != null) {
			clearButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Clearing the text starts no new search. The next onConnected will use the
					// device position again.
					searchTerm.setText("");
				}
			});
		}
	}

	private void updateAdapters() {
		dAdapter.getListFragment().onLocationsChanged();
		adapter.notifyDataSetChanged();
		dAdapter.getMapFragment().onLocationsChanged();
	}

	private void updateLocationsForSearch(String searchText) {
		if (searchText != null && !searchText.isEmpty()) {
			showLoadingDialog(getString(R.string.locations_filtering));

			SearchCallback callback = new SearchCallback(getTargetFragment(), new AbstractActivity.SerializableRunnable() {
				@Override
				public void run() {
				}
			});

			LocationSearchCriteria criteria = new LocationSearchCriteria(searchText);

			searchTask = new SearchForLocationsTask(LocationSearchFragmentActivity.this, criteria, callback);
			searchTask.execute();
		}
	}

	/**
	 * The criteria give the point to centre on. A null criteria is passed with update true when
	 * there is no position or no locations were found.
	 */
	private void updateUI(LocationSearchCriteria criteria, boolean update) {
		filterLocationsList();
		dAdapter.getListFragment().onLocationsChanged();
		adapter.notifyDataSetChanged();
		dAdapter.getMapFragment().onLocationsChanged();
		dAdapter.getMapFragment().updateMap(criteria, update);
	}

	/**
	 * Same refresh as updateUI, but the map is not re-centred. Used after the filter changes.
	 */
	public void filterLocations() {
		filterLocationsList();
		dAdapter.getMapFragment().onLocationsChanged();
		dAdapter.getListFragment().onLocationsChanged();
		adapter.notifyDataSetChanged();
	}

	public LocationResultsAdapter getLocationAdapter() {
		return adapter;
	}

	public void hideKeyBoard() {
		// The keyboard is hidden only when a view in the window has focus, since its window token
		// is needed.
		View currentFocus = this.getCurrentFocus();
		if (currentFocus != null) {
			InputMethodManager inputMethodManager =
					(InputMethodManager) GoDoughApp.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager
					.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		}
	}
}
