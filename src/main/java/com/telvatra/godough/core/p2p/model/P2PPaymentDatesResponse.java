/*
 * Holds the list of payment dates from a dates reply. The only setter, setBillPayPaymentDates,
 * fills the same p2PPaymentDates field the getter reads.
 */
package com.telvatra.godough.core.p2p.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

@AutoTestClass
public class P2PPaymentDatesResponse implements GoDoughType {
	private List<P2PPaymentDate> p2PPaymentDates;

	public List<P2PPaymentDate> getP2PPaymentDates() {
		return p2PPaymentDates;
	}

	public void setBillPayPaymentDates(List<P2PPaymentDate> p2PPaymentDates) {
		this.p2PPaymentDates = p2PPaymentDates;
	}
}
