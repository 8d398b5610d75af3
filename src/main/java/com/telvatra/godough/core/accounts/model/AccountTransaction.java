package com.telvatra.godough.core.accounts.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.accounts.R;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughType;
import com.telvatra.godough.core.util.FormatUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One pending or posted transaction of an account. Amounts are in cents. The header flag is set
 * by the list (first pending and first posted row), never by the server.
 */
@AutoTestClass
public class AccountTransaction implements GoDoughType {

	private boolean pending;
	private String description;
	private String referenceNumber;
	private Calendar postDate;
	private long amount;
	private boolean credit;
	private long runningBalance;
	private List<CheckImageData> images;
	private transient boolean header;

	public boolean isPending() {
		return pending;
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
		return GoDoughApp.getApp().getString(pending ? R.string.accounts_header_pending : R.string.accounts_header_posted);
	}

	public String getDescription() {
		return description;
	}

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public Calendar getPostDate() {
		return postDate;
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

	/**
	 * Never null: a transaction sent without images has an empty list.
	 */
	public List<CheckImageData> getImages() {
		if (images == null) {
			images = new ArrayList<>();
		}
		return images;
	}

	public long getRunningBalance() {
		return runningBalance;
	}

	public String getRunningBalanceFormatted() {
		return FormatUtil.formatToDollar(runningBalance);
	}
}
