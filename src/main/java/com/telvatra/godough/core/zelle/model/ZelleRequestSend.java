package com.telvatra.godough.core.zelle.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * Shaped like ZelleSend, except that it names a confirmation where ZelleSend names a recipientId.
 */
@AutoTestClass
public class ZelleRequestSend implements GoDoughType {
	private String confirmation;
	/**
	 * A whole-number long, so no fraction is kept. The no-argument constructor leaves it at 0.
	 */
	private long paymentAmount;
	private String accountId;
	private String note;
	private String requestToken;
	
	public ZelleRequestSend() {	
	}
	
	/**
	 * The four String parameters share one type, so a swap still compiles. Keep the order
	 * confirmation, amount, accountId, note, requestToken.
	 */
	public ZelleRequestSend(String confirmation, long paymentAmount, String accountId, String note, String requestToken) {		
		this.confirmation = confirmation;
		this.paymentAmount = paymentAmount;
		this.accountId = accountId;
		this.note = note;
		this.requestToken = requestToken;
	}

	/**
	 * @return the accountId
	 */
	public String getAccountId() {
		return accountId;
	}
	
	/**
	 * @return the confirmation
	 */
	public String getConfirmation() {
		return confirmation;
	}
	
	/**
	 * @return the note
	 */
	public String getNote() {
		return note;
	}
	
	/**
	 * @return the paymentAmount
	 */
	
	public long getPaymentAmount() {
		return paymentAmount;
	}
	
	/**
	 * @return the requestToken
	 */
	public String getRequestToken() {
		return requestToken;
	}
	
	/**
	 * @param accountId the accountId to set
	 */
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	
	/**
	 * @param confirmation the confirmation to set
	 */
	public void setConfirmation(String confirmation) {
		this.confirmation = confirmation;
	}
	
	/**
	 * @param note the note to set
	 */
	public void setNote(String note) {
		this.note = note;
	}
	
	/**
	 * @param paymentAmount the paymentAmount to set
	 */
	public void setPaymentAmount(long paymentAmount) {
		this.paymentAmount = paymentAmount;
	}
	
	/**
	 * @param requestToken the requestToken to set
	 */
	public void setRequestToken(String requestToken) {
		this.requestToken = requestToken;
	}
}
