/*
 * A P2P payment date that passes an earliest and a latest Calendar to the base process-date class
 * and adds no fields of its own.
 */
package com.telvatra.godough.core.p2p.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughProcessDate;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.Calendar;

@AutoTestClass
public class P2PPaymentDate extends GoDoughProcessDate implements GoDoughType {
	public P2PPaymentDate() {
		super();
	}

	public P2PPaymentDate(Calendar earliestDate, Calendar latestDate) {
		super(earliestDate, latestDate);
	}
}
