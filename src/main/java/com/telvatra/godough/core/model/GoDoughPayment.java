/*
 * Holds one payment: source account, payee, date, amount, memo, and the status that comes back
 * afterwards. Amount is kept as a long and turned into display text only on request.
 */
package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.util.FormatUtil;

import java.util.Calendar;

@AutoTestClass
public class GoDoughPayment implements GoDoughType {
	private GoDoughAccount account;
	private GoDoughPayee payee;
	private Calendar paymentDate;
	private long amount;
	private String memo;
	
	/**
	 * The constructor leaves this null; it stays null until setStatus is called.
	 */
	private GoDoughStatus status;

	public GoDoughPayment() {
	}
	
	/**
	 * Payee comes before account here, the reverse of the field order, so callers must pass
	 * arguments in this order.
	 */
	public GoDoughPayment(GoDoughPayee payee, GoDoughAccount account, Calendar paymentDate, long amount, String memo) {
		this.account = account;
		this.payee = payee;
		this.paymentDate = paymentDate;
		this.amount = amount;
		this.memo = memo;
	}
	
	public GoDoughAccount getAccount() {
		return account;
	}
	
	public long getAmount() {
		return amount;
	} 
	
	/**
	 * The stored long goes to FormatUtil.formatToDollar unchanged, so its units must be the ones
	 * that method expects.
	 */
	public String getAmountFormatted() {
		return FormatUtil.formatToDollar(amount);
	}
	
	public String getMemo() {
		return memo;
	}
	
	public GoDoughPayee getPayee() {
		return payee;
	}
	
	public Calendar getPaymentDate() {
		return paymentDate;
	}

	public GoDoughStatus getStatus() {
		return status;
	}
	
	public void setAccount(GoDoughAccount account) {
		this.account = account;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}
	
	public void setMemo(String memo) {
		this.memo = memo;
	}
	
	public void setPayee(GoDoughPayee payee) {
		this.payee = payee;
	}
	
	public void setPaymentDate(Calendar paymentDate) {
		this.paymentDate = paymentDate;
	}
	
	public void setStatus(GoDoughStatus status) {
		this.status = status;
	}
}
