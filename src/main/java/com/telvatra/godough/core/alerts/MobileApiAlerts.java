package com.telvatra.godough.core.alerts;

import com.google.gson.reflect.TypeToken;
import com.telvatra.godough.core.alerts.model.Alert;
import com.telvatra.godough.core.session.AlarmUtil;
import com.telvatra.godough.services.mobileapi.AbstractMobileApi;
import com.telvatra.godough.services.mobileapi.parsers.GsonParser;

import java.util.List;
import java.util.Locale;

/**
 * The signed-in user's alerts: the unread list, and deleting one once it has been read. Each call
 * re-arms the session timeout alarm.
 */
public class MobileApiAlerts extends AbstractMobileApi {
	private static final String URL_API_ALERTS = "/Alerts";
	private static final String URL_API_ALERT_DELETE = "/Alerts?alertId=%1$d";

	public List<Alert> getAlerts() {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		return getHttpHandler().doHttpGet(URL_API_ALERTS, new GsonParser<List<Alert>>(new TypeToken<List<Alert>>() {
		}.getType()));
	}

	public Boolean deleteAlert(long alertId) {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		return getHttpHandler().doHttpDelete(String.format(Locale.US, URL_API_ALERT_DELETE, alertId),
				new GsonParser<>(Boolean.class));
	}
}
