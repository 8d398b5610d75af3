/*
 * Lists ACH records in a ListView fed by a paging JhaEndlessAdapter whose data comes from an
 * ACHAdapterStrategy bound to this fragment. onCreate builds the strategy and adapter, and
 * onCreateView attaches the adapter to the list and forwards item taps to the host activity. The
 * host must implement OnACHClicked and be an ACHFragmentActivity. The list is rebuilt when the
 * host flags a reload in onStart, or when a launched activity returns RESULT_OK.
 */
package com.telvatra.godough.core.ach;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvatra.android.commons.adapter.JhaEndlessAdapter;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.ach.model.ACH;

public class ACHFragment extends GoDoughFragment {

	public static final String TAG = ACHFragment.class.getSimpleName();

	ACHAdapterStrategy strategy;
	private JhaEndlessAdapter<ACH> adapter;

	private static final long serialVersionUID = 1L;

	/**
	 * The strategy is flagged to restart before the adapter is cleared and set appending again, so
	 * the next page request starts afresh instead of following the old list.
	 */
	private void reloadData() {
		strategy.setRestartRecords(true);
		adapter.clear();
		adapter.restartAppending();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			reloadData();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		strategy = new ACHAdapterStrategy(this);
		adapter = new JhaEndlessAdapter<ACH>(getActivity(), true,
				R.layout.list_item_loading, R.layout.list_item_loading, strategy);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ach_fragment, container, false);
		ListView listView = (ListView) view.findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setEmptyView(view.findViewById(android.R.id.empty));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ACH selectedAch = (ACH) adapter.getItem(position);
				// Throws ClassCastException if the host activity does not implement OnACHClicked.
				OnACHClicked differ = (OnACHClicked) getActivity();
				differ.onACHClicked(selectedAch);
			}
		});
		listView.setEnabled(true);

		return view;
	}

	public interface OnACHClicked {
		public void onACHClicked(ACH ach);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Assumes the host is an ACHFragmentActivity; any other host fails this cast on every
		// start.
		if (((ACHFragmentActivity) getActivity()).isReloadData()) {
			reloadData();
		}
	}

}
