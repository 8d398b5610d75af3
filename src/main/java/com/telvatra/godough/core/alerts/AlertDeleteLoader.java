/*
 * Deletes one alert through the mobile API on the loader's background thread and returns the API's
 * Boolean result after a half-second pause.
 */
package com.telvatra.godough.core.alerts;

import android.content.Context;

import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

public class AlertDeleteLoader extends AbstractGoDoughLoader<Boolean> {
	private long alertId = 0;

	public AlertDeleteLoader(Context aContext, long alertIdIn) {
		super(aContext);
		alertId = alertIdIn;
	}

	@Override
	protected Boolean onBackgroundLoad() {
		Boolean aResponse = false;

		MobileApiAlerts alerts = new MobileApiAlerts();
		aResponse = alerts.deleteAlert(alertId);

		try {
			// An interrupted sleep is only logged; the result is still returned.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return aResponse;
	}

}
