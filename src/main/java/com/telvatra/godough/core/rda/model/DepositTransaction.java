package com.telvatra.godough.core.rda.model;

import com.telvatra.godough.core.model.GoDoughType;
import com.telvatra.godough.core.util.FormatUtil;

import java.util.Calendar;

/**
 * A past deposit of the history: when it was submitted, to which account, the amount entered in
 * cents, and whether it was taken (with the server's status text).
 */
public class DepositTransaction implements GoDoughType {
	private String transactionId;
	private String accountName;
	private Calendar submittedDate;
	private long enteredAmount;
	private boolean transactionSuccessful;
	private String statusMessage;

	public String getTransactionId() {
		return transactionId;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getSubmittedDateFormatted() {
		return FormatUtil.format(submittedDate);
	}

	public long getEnteredAmount() {
		return enteredAmount;
	}

	public boolean isTransactionSuccessful() {
		return transactionSuccessful;
	}

	public String getStatusMessage() {
		return statusMessage;
	}
}
