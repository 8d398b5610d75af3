/*
 * Holds one account as received, with cent balances turned into dollar strings by
 * FormatUtil.formatToDollar on each call to a Formatted getter. Through GetAccountForAdapter it
 * acts as its own adapter entry, returning itself and routing the adapter name into name. The show
 * flags tell which balances may be displayed. Only id, name, type, group, showAccount and
 * accountInfo can be changed after it is built.
 */
package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.util.FormatUtil;

/**
 * An account of the user. Balances are in cents; fiDefinedBalance is the one the FI chose to show.
 */
@AutoTestClass
public class GoDoughAccount implements GoDoughType, GetAccountForAdapter {

	/**
	 * Passed by ordinal to the balance disclosure screen.
	 */
	public enum BalanceType {
		/**
		 * The disclosure screen receives the ordinal, so reordering these constants would change
		 * which balance it is told about.
		 */
		AVAILABLE, CURRENT
	}

	private String id;
	private String name;
	private String accountType;
	private String accountGroup;
	private boolean showAccount;
	private boolean showBalance;
	private boolean showAvailableBalance;
	private boolean showCurrentBalance;
	/**
	 * In cents like the other two balances, so 12345 means 123.45 dollars.
	 */
	private long fiDefinedBalance;
	private long availableBalance;
	private long currentBalance;
	private String availableBalanceLabel;
	private String currentBalanceLabel;
	private String availableBalanceDisclosureText;
	/** Figures of the account's own kind (a credit card's details), set by the app. */
	private Object accountInfo;

	/**
	 * Fields keep Java defaults (null, false, 0) until set or filled in.
	 */
	public GoDoughAccount() {
	}

	@Override
	public GoDoughAccount getAccountForAdapter() {
		// Returns this very instance, so changes made through the adapter entry reach the account
		// itself.
		return this;
	}

	public String getAccountGroup() {
		return accountGroup;
	}

	public String getAccountType() {
		return accountType;
	}

	public long getAvailableBalance() {
		return availableBalance;
	}

	public String getAvailableBalanceDisclosureText() {
		return availableBalanceDisclosureText;
	}

	/**
	 * Formats on every call instead of caching, so the string always follows availableBalance.
	 */
	public String getAvailableBalanceFormatted() {
		return FormatUtil.formatToDollar(availableBalance);
	}

	public String getAvailableBalanceLabel() {
		return availableBalanceLabel;
	}

	public Object getAccountInfo() {
		return accountInfo;
	}

	public void setAccountInfo(Object accountInfo) {
		this.accountInfo = accountInfo;
	}

	public long getCurrentBalance() {
		return currentBalance;
	}

	public String getCurrentBalanceFormatted() {
		return FormatUtil.formatToDollar(currentBalance);
	}

	public String getCurrentBalanceLabel() {
		return currentBalanceLabel;
	}

	public long getFiDefinedBalance() {
		return fiDefinedBalance;
	}

	public String getFiDefinedBalanceFormatted() {
		return FormatUtil.formatToDollar(fiDefinedBalance);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isShowAccount() {
		return showAccount;
	}

	public boolean isShowAvailableBalance() {
		return showAvailableBalance;
	}

	public boolean isShowBalance() {
		return showBalance;
	}

	public boolean isShowCurrentBalance() {
		return showCurrentBalance;
	}

	/**
	 * The adapters show the account name, so a placeholder row carries its label there.
	 */
	@Override
	public void setAccountAdapterName(String accountAdapterName) {
		// Goes through setName, so the label replaces any real account name held on this object.
		setName(accountAdapterName);
	}

	public void setAccountGroup(String accountGroup) {
		this.accountGroup = accountGroup;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setShowAccount(boolean showAccount) {
		this.showAccount = showAccount;
	}
}
