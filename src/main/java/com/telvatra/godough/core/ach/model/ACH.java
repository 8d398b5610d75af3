package com.telvatra.godough.core.ach.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;
import com.telvatra.godough.core.util.FormatUtil;

import java.util.Calendar;
import java.util.List;

/**
 * An ACH batch of a company: its totals in cents, the dates it may take effect on and the offset
 * accounts it may be balanced against. preInitSuccess false means it cannot be initiated now, for
 * the reason in preInitMessage.
 */
@AutoTestClass
public class ACH implements GoDoughType {

	private String id;
	private String name;
	private String companyName;
	private String code;
	private long totalCredits;
	private long totalDebits;
	private boolean offsetAllowed;
	private boolean preInitSuccess;
	private String preInitMessage;
	private List<Calendar> effectiveDates;
	private List<OffsetAccount> offsetAccounts;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCode() {
		return code;
	}

	public long getTotalCredits() {
		return totalCredits;
	}

	public long getTotalDebits() {
		return totalDebits;
	}

	public String getTotalCreditsFormatted() {
		return FormatUtil.formatToDollar(totalCredits);
	}

	public String getTotalDebitsFormatted() {
		return FormatUtil.formatToDollar(totalDebits);
	}

	public boolean isOffsetAllowed() {
		return offsetAllowed;
	}

	public boolean isPreInitSuccess() {
		return preInitSuccess;
	}

	public String getPreInitMessage() {
		return preInitMessage;
	}

	public List<Calendar> getEffectiveDates() {
		return effectiveDates;
	}

	public List<OffsetAccount> getOffsetAccounts() {
		return offsetAccounts;
	}
}
