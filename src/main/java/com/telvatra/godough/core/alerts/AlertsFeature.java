/*
 * Holds the alert list in the app-wide feature settings under one key. getAlertDetail reads an
 * alert by position, removes it from the list, recomputes the day-header flags, stores the list
 * back and lowers the user's alert count by one.
 */
package com.telvatra.godough.core.alerts;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.alerts.model.Alert;

import java.util.List;

public class AlertsFeature {
	private final static String ALERT_LIST = "com.telvatra.godough.core.alerts.ALERT_LIST";
	
	public Alert getAlertDetail(Integer aPosition) {
		List<Alert> temp = this.getAlerts();
		Alert aResults = temp.get(aPosition);
		
		// intValue selects List.remove(int), removing by index; passing the Integer would call
		// remove(Object) and look for an equal element.
		temp.remove(aPosition.intValue());
		
		String lastDate = "";
		for (Alert anAlert : temp) {
			if (anAlert.getAlertDate() != null) {
				String currDate = anAlert.getDayDateFormatted();
				anAlert.setShowDate(!lastDate.equals(currDate));
				lastDate = currDate;
			}
			else {
				anAlert.setShowDate(false);
			}
		}
		
		this.storeAlerts(temp);
		
		int alertCount = GoDoughApp.getUserSettings().getAlertCount() - 1;
		GoDoughApp.getUserSettings().setAlertCount(alertCount);
		
		return aResults;
	}

	@SuppressWarnings("unchecked")
	public List<Alert> getAlerts() {
		return (List<Alert>)GoDoughApp.retrieveFeatureSettings(ALERT_LIST);
	}
	
	public void storeAlerts(final List<Alert> results) {
		GoDoughApp.storeFeatureSetting(ALERT_LIST, results);
	}


}
