/*
 * Builds the alert list rows: cacheInBackground takes alerts from the AlertsFeature cache, or
 * fetches, sorts, date-flags and caches them when none are stored, and addContent binds each Alert
 * into a row. The cached order is the one the detail screen indexes by position.
 */
package com.telvatra.godough.core.alerts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvatra.android.commons.adapter.CacheResults;
import com.telvatra.godough.core.adapters.GoDoughAdapterStrategy;
import com.telvatra.godough.core.alerts.model.Alert;
import com.telvatra.godough.core.session.KeepAliveTask;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlertAdapterStrategy extends GoDoughAdapterStrategy<Alert> {
	private int layoutID;
	
	public AlertAdapterStrategy(int aLayout, Fragment context) {
		super(context);
		layoutID = aLayout;
	}
	
	public AlertAdapterStrategy(Fragment context) {
		this(R.layout.alerts_list_item, context);
	}
	
	@Override
	public void addContent(LayoutInflater aInflater, ViewGroup aRow, Alert aModel) {
		// With a non-null root, inflate attaches the layout to aRow and returns aRow, so the
		// lookups below search the row itself.
		View aView = aInflater.inflate(this.layoutID, aRow);
		aRow.setTag(aModel);
		TextView dateView = (TextView)aView.findViewById(R.id.day_date);
		TextView descriptionView = (TextView)aView.findViewById(R.id.alert_description);
		TextView messageView = (TextView)aView.findViewById(R.id.alert_message);
		
		// Only the first alert of a day carries showDate, so the date acts as a day header; GONE
		// also frees the space it would take.
		if (aModel.isShowDate()) {
			dateView.setVisibility(View.VISIBLE);
			dateView.setText(aModel.getDayDateFormatted());
		}
		else {
			dateView.setVisibility(View.GONE);
		}
		descriptionView.setText(aModel.getDescription());
		if (aModel.getAccountDesignator() != null && aModel.getAccountDesignator().length() > 0) {
			descriptionView.append(" - " + aModel.getAccountDesignator());
		}
		messageView.setText(aModel.getAlertText());
	}

	@Override
	public CacheResults<Alert> cacheInBackground(int aPage) {
		AlertsFeature feature = new AlertsFeature();
		List<Alert> results = feature.getAlerts();
		if(results == null){
			MobileApiAlerts alerts = new MobileApiAlerts();
			results = alerts.getAlerts();
			// Alerts without a date sort first; the rest sort newest first, because the right-hand
			// date is compared to the left-hand one.
			Collections.sort(results, new Comparator<Alert>(){
				@Override
				public int compare(Alert aLHS, Alert aRHS) {
						
					if (aLHS.getAlertDate() == null) {
						if (aRHS.getAlertDate() == null) {
							return 0;
						}
						else {
							return -1;
						}
					}
					else if (aRHS.getAlertDate() == null) {
						return 1;
					}
					return aRHS.getAlertDate().compareTo(aLHS.getAlertDate());
				}
			});
			// Starting from an empty string makes the first dated alert show its date; e.g. dates
			// Mon, Mon, Tue give showDate true, false, true.
			String lastDate = "";
			for (Alert anAlert : results) {
				if (anAlert.getAlertDate() != null) {
					String currDate = anAlert.getDayDateFormatted();
					anAlert.setShowDate(!lastDate.equals(currDate));
					lastDate = currDate;
				}
				else {
					anAlert.setShowDate(false);
				}
			}
			feature.storeAlerts(results);
		} else {
			// A cached list is reused as it is, and only a keep-alive call is sent.
			new KeepAliveTask().execute();
		}
		
		return new CacheResults<Alert>(results, false, -1);
	}
	
	@Override
	public boolean onError(View aView, Exception anEx) {		
		this.handleGeneralError(anEx);
		
		return false;
	}

}
