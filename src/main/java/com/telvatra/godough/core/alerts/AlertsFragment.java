package com.telvatra.godough.core.alerts;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvatra.android.commons.adapter.JhaEndlessAdapter;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.alerts.model.Alert;

/**
 * The user's alerts, newest first. A tap opens the alert, which takes it out of the cached list;
 * on return the list is rebuilt from that cache.
 */
public class AlertsFragment extends GoDoughFragment {
	private static final long serialVersionUID = 1L;
	private static final int VIEW_ALERT = 300;
	private JhaEndlessAdapter<Alert> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new JhaEndlessAdapter<Alert>(getActivity(), true, new AlertAdapterStrategy(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.alerts_fragment, container, false);
		ListView list = (ListView) view.findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setEmptyView(view.findViewById(android.R.id.empty));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				Intent intent = new Intent(GoDoughApp.getApp(), AlertDetailActivity.class);
				intent.putExtra(AlertDetailActivity.EXTRA_ALERT, position);
				startActivityForResult(intent, VIEW_ALERT);
			}
		});
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is the alert's position, so 0 can't be told from a cancel: reload always.
		if (requestCode == VIEW_ALERT) {
			adapter.restartAppending();
			adapter.setLoadingData(true);
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
	}
}
