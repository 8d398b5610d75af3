/*
 * Display settings for P2P dates: a delivery-date label, a user-date label and a flag for the
 * estimated-arrival calendar. All start as null or false and change only through the setters.
 */
package com.telvatra.godough.core.p2p.model;

import com.telvatra.godough.core.model.GoDoughType;

public class P2PSettings implements GoDoughType {
	private String p2PDeliveryDateLabelText;
	private String p2PUserDateLabelText;
	/**
	 * Defaults to false, so the calendar counts as disabled unless a setter turns it on.
	 */
	private boolean isP2PEstimatedArrivalCalendarEnabled;

	public String getP2PDeliveryDateLabelText() {
		return p2PDeliveryDateLabelText;
	}

	public String getP2PUserDateLabelText() {
		return p2PUserDateLabelText;
	}

	public boolean isP2PEstimatedArrivalCalendarEnabled() {
		return isP2PEstimatedArrivalCalendarEnabled;
	}

	public void setP2PDeliveryDateLabelText(String p2PDeliveryDateLabelText) {
		this.p2PDeliveryDateLabelText = p2PDeliveryDateLabelText;
	}

	public void setP2PEstimatedArrivalCalendarEnabled(boolean isP2PEstimatedArrivalCalendarEnabled) {
		this.isP2PEstimatedArrivalCalendarEnabled = isP2PEstimatedArrivalCalendarEnabled;
	}

	public void setP2PUserDateLabelText(String p2PUserDateLabelText) {
		this.p2PUserDateLabelText = p2PUserDateLabelText;
	}
}
