/*
 * Shows the location results list inside the search screen's pager. It shows the adapter owned by
 * the host activity, so the activity fills and refreshes it. A tap looks up the location at that
 * row and passes it to the host through OnSearchLocationClicked. It casts getActivity() to both
 * LocationSearchFragmentActivity and that interface, so it only works inside an activity that is
 * both.
 */
package com.telvatra.godough.core.locations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.locations.model.GoDoughLocation;

public class LocationSearchFragment extends GoDoughFragment implements OnLocationsChanged {
	private ListView list;
	private LocationResultsAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The adapter is shared, not created here, so the activity's filtering and
		// notifyDataSetChanged calls are what change this list.
		adapter = ((LocationSearchFragmentActivity) getActivity()).getLocationAdapter();

		RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.location_results_fragment, container, false);

		list = (ListView) view.findViewById(R.id.list);
		list.setAdapter(adapter);
		// While the shared adapter holds no items, the list is hidden and the android.R.id.empty
		// view is shown instead.
		list.setEmptyView(view.findViewById(android.R.id.empty));

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int index, long id) {
				GoDoughLocation location = adapter.getItem(index);
				OnSearchLocationClicked clickCallback = (OnSearchLocationClicked) getActivity();
				clickCallback.onSearchLocationClicked(location);
			}
		});

		return view;
	}

	/**
	 * The body is empty; the list still refreshes because the activity notifies the shared adapter
	 * right after calling this.
	 */
	@Override
	public void onLocationsChanged() {
	}

	public interface OnSearchLocationClicked {
		public void onSearchLocationClicked(GoDoughLocation location);
	}
}
