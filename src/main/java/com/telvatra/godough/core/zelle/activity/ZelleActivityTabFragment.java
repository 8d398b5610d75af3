/*
 * Loads the user's payment activity through a loader and groups it into pending and past sections
 * with header rows. The result is shown in a sticky-header list, or in a no-activity layout when
 * nothing comes back. Tapping a row opens a respond, cancel or detail screen for a result, and a
 * RESULT_OK reply restarts the loader to refresh the list. The floating button opens the send
 * flow.
 */
package com.telvatra.godough.core.zelle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.loader.content.Loader;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telvatra.android.widget.StickyHeaderListView;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.fragments.dialogs.ProgressDialogFragment;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.model.ZelleActivity;
import com.telvatra.godough.core.zelle.model.ZelleActivityWithHeader;
import com.telvatra.godough.core.zelle.send.ZelleSendFragmentActivity;
import com.telvatra.godough.error.GoDoughException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZelleActivityTabFragment extends GoDoughFloatingActionButtonFragment
{
	/**
	 * Request code for every screen opened from a row; onActivityResult reloads only for this
	 * code.
	 */
	public static final int ACTIVITY_ACTIONS = 1;

	/**
	 * Id of the activity loader in the host activity's loader manager; the same id is used to
	 * restart it after an action.
	 */
	public static final int LOADER_ID_ACTIVITY = 102;

	/**
	 * Backing list for the adapter. setupAdapters rebuilds it with header entries inserted among
	 * the payments.
	 */
	ArrayList<ZelleActivityWithHeader> zelleActivity = new ArrayList<ZelleActivityWithHeader>();
	private ZelleActivityTabAdapter zelleActivityTabAdapter;
	private StickyHeaderListView stickyHeaderListView;
	private ListView zelleActivityList;
	private View zelleActivityLayout;
	private View zelleNoActivityLayout;

	/**
	 * Kept in a field so that onActivityResult can restart the loader with the same callbacks.
	 */
	GoDoughLoaderCallback<List<ZelleActivity>> activityLoaderCallbacks;

	public static final String TAG = ZelleActivityTabFragment.class.getSimpleName();
	
	private void dismissActivityTabLoadingDialog()
	{
		dismissLoadingDialog(TAG);
	}

	/**
	 * Shows the tab's loading dialog, then attaches the loader. The retry runnable given to the
	 * callback posts initActivityLoader to a Handler instead of calling it directly, so the retry
	 * runs as a later message on the current thread's looper.
	 */
	private void initActivityLoader()
	{
		showActivityTabLoadingDialog();
		AbstractActivity.SerializableRunnable r = new AbstractActivity.SerializableRunnable()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void run()
			{
				new Handler().post(new Runnable()
				{

					@Override
					public void run()
					{
						initActivityLoader();
					}
				});
			}

		};
		activityLoaderCallbacks = new GoDoughLoaderCallback<List<ZelleActivity>>(this, r) {
			@Override
			public Loader<List<ZelleActivity>> onCreateLoader(int id, Bundle args) {
				return new ZelleActivityLoader(getActivity());
			}

			@Override
			public void onLoadComplete(Loader<List<ZelleActivity>> loader, List<ZelleActivity> data) {
				dismissActivityTabLoadingDialog();
				setupAdapters(data);
			}

			@Override
			public void onLoadError(Loader<List<ZelleActivity>> loader, GoDoughException error) {
				// The error is reported first, then the handled-error path dismisses the loading
				// dialog.
				handleGeneralError(error);
				onLoadErrorHandled(loader, error);
			}

			@Override
			public void onLoadErrorHandled(Loader<List<ZelleActivity>> loader, GoDoughException error) {
				dismissActivityTabLoadingDialog();
			}

			@Override
			public void onLoaderReset(Loader<List<ZelleActivity>> loader) {

			}
		};

		// When a loader with this id already exists, restartLoader makes it load again with the
		// new callbacks; initLoader would only redeliver an existing loader's last result.
		// Otherwise initLoader creates the loader.
		if (getActivity().getSupportLoaderManager().getLoader(LOADER_ID_ACTIVITY) != null)
		{
			getActivity().getSupportLoaderManager().restartLoader(LOADER_ID_ACTIVITY, null, activityLoaderCallbacks);
		}
		else
		{
			getActivity().getSupportLoaderManager().initLoader(LOADER_ID_ACTIVITY, null, activityLoaderCallbacks);
		}
	}

	private void initAdapters()
	{
		zelleActivityTabAdapter = new ZelleActivityTabAdapter(getContext(), zelleActivity, R.layout.zelle_activity_list_item);
		zelleActivityList.setAdapter(zelleActivityTabAdapter);
		zelleActivityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int index, long id) {
				Intent i;
				// A pending request opens the respond screen and a pending send the cancel screen,
				// both for a result, so a decline or cancel reloads this list. Any other row opens
				// the detail screen.
				if(zelleActivityTabAdapter.getItem(index).getPaymentType().equalsIgnoreCase("request") &&
						!zelleActivityTabAdapter.getItem(index).isCompleted()){
					i = new Intent(getActivity(), ZelleActivityRequestResponseActivity.class);
				} else {
					if(zelleActivityTabAdapter.getItem(index).getPaymentType().equalsIgnoreCase("send") &&
							!zelleActivityTabAdapter.getItem(index).isCompleted()){
						// Starts the cancel screen here and returns, skipping the shared start
						// below.
						Intent activity = new Intent(getActivity(), ZelleActivitySendCancelActivity.class);
						activity.putExtra("activity", (Serializable) zelleActivityTabAdapter.getItem(index));
						startActivityForResult(activity, ACTIVITY_ACTIONS);
						return;
					}
					i = new Intent(getActivity(), ZelleActivityDetailFragmentActivity.class);
				}
				i.putExtra("activity", (Serializable) zelleActivityTabAdapter.getItem(index));
				startActivityForResult(i, ACTIVITY_ACTIONS);
			}
		});

		// The list's adapter is the ZelleActivityTabAdapter set above, which implements
		// HeaderIndexer. The sticky view therefore asks it for section starts and sizes.
		stickyHeaderListView.setIndexer((StickyHeaderListView.HeaderIndexer) zelleActivityList
				.getAdapter());
		stickyHeaderListView.setListView(zelleActivityList);
		stickyHeaderListView.setAdapter(zelleActivityTabAdapter);
	}

	/**
	 * Rebuilds the sectioned list from fresh data. After sorting by the items' own ordering, a
	 * pending header goes at the top only when the first item is not completed, and a past header
	 * goes in front of the first completed item. For example, sorted [A pending, B pending, C
	 * done] becomes [pending header, A, B, past header, C]. Null or empty data keeps the old rows
	 * but hides the list layout and shows the no-activity layout.
	 */
	private void setupAdapters(List<ZelleActivity> activityData)
	{
		boolean hasActivityHeader = false;
		if (activityData != null && !activityData.isEmpty())
		{
			zelleActivity.clear();
			zelleActivityTabAdapter.clear();
			Collections.sort(activityData);

			if(!activityData.get(0).isCompleted()){
				zelleActivity.add(new ZelleActivityWithHeader(true,
						false));
			}

			for(ZelleActivity data : activityData){
				if(data.isCompleted() && !hasActivityHeader){
					zelleActivity.add(new ZelleActivityWithHeader(true,
							true));
					hasActivityHeader = true;
				}
				zelleActivity.add(new ZelleActivityWithHeader(data));
			}

			zelleActivityTabAdapter.notifyDataSetChanged();
			zelleActivityLayout.setVisibility(zelleActivity.isEmpty() ? View.GONE : View.VISIBLE);
			zelleNoActivityLayout.setVisibility(View.GONE);
		}
		else
		{
			zelleActivityLayout.setVisibility(View.GONE);
			zelleNoActivityLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Calls dismissLoadingDialog with the same TAG before adding the new dialog under it.
	 * commitAllowingStateLoss lets the add go through even after the activity has saved its state.
	 */
	private void showActivityTabLoadingDialog()
	{
		ProgressDialogFragment f = ProgressDialogFragment.newInstance(getString(R.string.dg_loading));
		dismissLoadingDialog(TAG);
		if (getActivity() != null)
		{
			getActivity().getSupportFragmentManager().beginTransaction().add(f, TAG).commitAllowingStateLoss();
		}
	}

	@Override
	protected ArrayList<String> getValidationString() {
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case ACTIVITY_ACTIONS:
				// Only RESULT_OK from the cancel or respond screen triggers a reload. Backing out leaves the
				// list unchanged.
				if (resultCode == Activity.RESULT_OK) {
					showActivityTabLoadingDialog();
					getActivity().getSupportLoaderManager().restartLoader(LOADER_ID_ACTIVITY, null, activityLoaderCallbacks);
				}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zelle_activity, container, false);
		zelleActivityLayout = view.findViewById(R.id.past_activity_layout);
		zelleNoActivityLayout = view.findViewById(R.id.zelle_no_activity_layout);

		zelleActivityList = (ListView) view.findViewById(R.id.past_list);
		stickyHeaderListView = (StickyHeaderListView) view
				.findViewById(R.id.stickyListView);
		// initAdapters needs the list and sticky views found above. It must run before
		// initActivityLoader, whose results reach the adapter through setupAdapters.
		initAdapters();

		FloatingActionButton addActivityFab = (FloatingActionButton) view.findViewById(R.id.add_activity_fab);
		addActivityFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ZelleSendFragmentActivity.class));
			}
		});

		initActivityLoader();
		return view;
	}
}
