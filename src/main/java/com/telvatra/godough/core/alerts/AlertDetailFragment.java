/*
 * Shows one alert and deletes it on the server. onCreate takes the alert's list position from
 * saved state or the intent and removes that alert from the cache through getAlertDetail;
 * onCreateView fills the text views and then initLoaders starts an AlertDeleteLoader for the
 * alert's id, keeping a loading dialog up until it completes or fails.
 */
package com.telvatra.godough.core.alerts;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.loader.content.Loader;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.alerts.model.Alert;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.error.GoDoughException;

public class AlertDetailFragment extends GoDoughFragment {
	private static final long serialVersionUID = 1L;
	public static final String EXTRA_ALERT = "EXTRA_ALERT";
	private Alert alert;
	/**
	 * Position in the cached alert list, not the server alert id.
	 */
	private int alertId = 0;
	
	private void initLoaders(){
		showLoadingDialog();
		
		GoDoughLoaderCallback<Boolean> callback = new GoDoughLoaderCallback<Boolean>(
				this, new AbstractActivity.SerializableRunnable() {
					private static final long serialVersionUID = 1L;

					@Override
					public void run() {
						// The retry runnable re-runs initLoaders by posting to a Handler, so the
						// restart happens in a later message rather than inside the failing
						// callback.
						Handler mHandler = new Handler();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								initLoaders();
							}
						});

					}
				}) {

			private static final long serialVersionUID = 1L;

			@Override
			public Loader<Boolean> onCreateLoader(int id, Bundle args) {
				return new AlertDeleteLoader(getActivity(), alert.getAlertId());
			}

			@Override
			public void onLoadComplete(Loader<Boolean> loader,
					Boolean batch) {
				dismissLoadingDialog();
			}
			
			@Override
			public void onLoadError(Loader<Boolean> loader,
					GoDoughException anEx) {
				
				// The error is shown first, then routed to onLoadErrorHandled so the dialog is
				// dismissed on this path too.
				handleGeneralError(anEx);
				onLoadErrorHandled(loader, anEx);
			}
			
			@Override
			public void onLoadErrorHandled(Loader<Boolean> loader,
					GoDoughException anEx) {
				dismissLoadingDialog();
			}
			
			@Override
			public void onLoaderReset(Loader<Boolean> loader) {
				//noop
				
			}

		};
		// Loader id 0 on the activity's manager; initLoader reuses an existing loader with that id
		// instead of starting another delete.
		getActivity().getSupportLoaderManager().initLoader(0, null, callback);
		
	}

	@Override
	public void onCreate(Bundle aSavedState) {
		super.onCreate(aSavedState);
		// A retained instance keeps its fields across configuration changes, so onCreate does not
		// run again and the alert is not removed from the cache a second time.
		this.setRetainInstance(true);
		this.alertId = (aSavedState != null && aSavedState.containsKey(EXTRA_ALERT))
				? aSavedState.getInt(EXTRA_ALERT)
				: this.getActivity().getIntent().getIntExtra(EXTRA_ALERT, 0);
		AlertsFeature feature = new AlertsFeature();
		this.alert = feature.getAlertDetail(alertId);
	}

	
	@Override
	public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {
		View view = aInflater.inflate(R.layout.alert_detail_fragment, aContainer, false);
		TextView dateView = (TextView)view.findViewById(R.id.day_date);
		TextView headerView = (TextView)view.findViewById(R.id.header);
		TextView messageView = (TextView)view.findViewById(R.id.message);
		
		dateView.setText(this.alert.getAlertDate() != null ? this.alert.getDayDateTimeFormatted() : "");
		headerView.setText(this.alert.getDescription());
		
		if (this.alert.getAccountDesignator() != null && this.alert.getAccountDesignator().length() > 0) {
			headerView.append(" - " + this.alert.getAccountDesignator());
		}
		messageView.setText(this.alert.getAlertText() + " " + this.alert.getHeaderText());
		
		this.initLoaders();
		return view;
	}
	
}
