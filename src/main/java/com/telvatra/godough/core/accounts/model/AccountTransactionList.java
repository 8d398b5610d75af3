/*
 * Bean that carries a transaction list together with a moreRecords flag and a nextStartRecord
 * index, each exposed through plain getters and setters.
 */
package com.telvatra.godough.core.accounts.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

@AutoTestClass
public class AccountTransactionList implements GoDoughType {

	private List<AccountTransaction> accountTransactions;
	/**
	 * By Java field defaults, moreRecords starts false and nextStartRecord starts at 0 until their
	 * setters run, and the list starts null.
	 */
	private boolean moreRecords;
	private int nextStartRecord;
	
	public List<AccountTransaction> getAccountTransactions() {
		return accountTransactions;
	}
	public int getNextStartRecord() {
		return nextStartRecord;
	}
	public boolean isMoreRecords() {
		return moreRecords;
	}
	public void setAccountTransactions(List<AccountTransaction> accountTransactions) {
		this.accountTransactions = accountTransactions;
	}
	public void setMoreRecords(boolean moreRecords) {
		this.moreRecords = moreRecords;
	}
	public void setNextStartRecord(int nextStartRecord) {
		this.nextStartRecord = nextStartRecord;
	}	
	
}
