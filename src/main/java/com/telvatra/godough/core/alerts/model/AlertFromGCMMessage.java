package com.telvatra.godough.core.alerts.model;

/**
 * The JSON of a push alert's "gcm" extra, e.g. {"alert":"Your balance is low"}.
 */
public class AlertFromGCMMessage {
	private String alert;

	public String getAlert() {
		return alert;
	}
}
