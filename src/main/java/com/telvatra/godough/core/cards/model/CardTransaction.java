package com.telvatra.godough.core.cards.model;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.cards.R;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughType;
import com.telvatra.godough.core.util.FormatUtil;

import java.util.Calendar;

/**
 * One pending or posted card transaction. Amounts are in cents; the running balance is what was
 * owed after a posted row. The header flag is set by the list, never by the server.
 */
public class CardTransaction implements GoDoughType {

	private String description;
	private String referenceNumber;
	private Calendar postDate;
	private long amount;
	private boolean credit;
	private boolean pending;
	private long runningBalance;
	private transient boolean header;

	public String getDescription() {
		return description;
	}

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public String getPostDateFormatted() {
		return FormatUtil.format(postDate);
	}

	public long getAmount() {
		return amount;
	}

	public String getAmountFormatted() {
		return FormatUtil.formatToDollar(amount, credit);
	}

	public boolean isCredit() {
		return credit;
	}

	public boolean isPending() {
		return pending;
	}

	public long getRunningBalance() {
		return runningBalance;
	}

	public String getRunningBalanceFormatted() {
		return FormatUtil.formatToDollar(runningBalance);
	}

	public boolean isHeader() {
		return header;
	}

	public void setHeader(boolean header) {
		this.header = header;
	}

	/**
	 * Label of the section this row starts ("Pending" or "Posted").
	 */
	public String getHeaderName(GoDoughAccount account) {
		return GoDoughApp.getApp().getString(pending ? R.string.card_header_pending : R.string.card_header_posted);
	}
}
