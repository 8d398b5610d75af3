/*
 * Holds the GCM message of an alert as one property, read and written through a plain getter and
 * setter.
 */
package com.telvatra.godough.core.alerts.model;

import com.telvatra.godough.annotations.AutoTestClass;

@AutoTestClass
public class AlertFromGCM {
	private AlertFromGCMMessage gcm;

	public AlertFromGCMMessage getGcm() {
		return gcm;
	}

	public void setGcm(AlertFromGCMMessage gcm) {
		this.gcm = gcm;
	}
}
