package com.telvatra.godough.core.wires.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;
import com.telvatra.godough.core.util.FormatUtil;

/**
 * A wire set up for the user. status "AP" means it waits for a second user's approval; the server
 * knows it by its sequence number. responseStatus is the answer to the last send or approval.
 */
@AutoTestClass
public class Wire implements GoDoughType {

	private String name;
	private String debitAccountName;
	private long amount;
	private String status;
	private long sequenceNumber;
	private WireStatus responseStatus;

	public String getName() {
		return name;
	}

	public String getDebitAccountName() {
		return debitAccountName;
	}

	public long getAmount() {
		return amount;
	}

	public String getAmountFormatted() {
		return FormatUtil.formatToDollar(amount);
	}

	public String getStatus() {
		return status;
	}

	public long getSequenceNumber() {
		return sequenceNumber;
	}

	public WireStatus getResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(WireStatus responseStatus) {
		this.responseStatus = responseStatus;
	}
}
