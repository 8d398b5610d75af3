/*
 * Request body filled only through setters and serialized whole by MobileApiACH.submitACHBatch
 * with a GsonParser; nothing here reads or checks the fields.
 */
package com.telvatra.godough.core.ach.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.Calendar;

/**
 * Initiates a batch on an effective date, optionally against an offset account and with its
 * amounts reset to zero afterwards.
 */
@AutoTestClass
public class ACHRequest implements GoDoughType {

	/**
	 * Identifies the batch the server should initiate; the request keeps no other link to the ACH
	 * object.
	 */
	private String batchId;
	private Calendar effectiveDate;
	private boolean resetAmountToZero;
	private String offsetAccountNumber;
	private String offsetAccountType;
	private String requestToken;

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	public void setEffectiveDate(Calendar effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	public void setResetAmountToZero(boolean resetAmountToZero) {
		this.resetAmountToZero = resetAmountToZero;
	}

	public void setOffsetAccountNumber(String offsetAccountNumber) {
		this.offsetAccountNumber = offsetAccountNumber;
	}

	public void setOffsetAccountType(String offsetAccountType) {
		this.offsetAccountType = offsetAccountType;
	}

	/**
	 * A value set by the caller does not reach the server, because submitACHBatch overwrites it
	 * with a fresh token right before posting.
	 */
	public void setRequestToken(String requestToken) {
		this.requestToken = requestToken;
	}
}
