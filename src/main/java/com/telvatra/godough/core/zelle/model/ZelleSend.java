package com.telvatra.godough.core.zelle.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * Send payload that names its recipient by recipientId. It is otherwise the same shape as
 * ZelleRequestSend.
 */
@AutoTestClass
public class ZelleSend implements GoDoughType {
	private String recipientId;
	/**
	 * A whole-number long, so no fraction is kept. It is 0 until set when the no-argument
	 * constructor is used.
	 */
	private long paymentAmount;
	private String accountId;
	private String note;
	private String requestToken;
	
	public ZelleSend() {	
	}
	
	/**
	 * The four String parameters share one type, so a swap still compiles. Keep the order
	 * recipientId, amount, accountId, note, requestToken.
	 */
	public ZelleSend(String recipientId, long paymentAmount, String accountId, String note, String requestToken) {		
		this.recipientId = recipientId;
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
	 * @return the recipientId
	 */
	public String getRecipientId() {
		return recipientId;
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
	 * @param recipientId the recipientId to set
	 */
	public void setRecipientId(String recipientId) {
		this.recipientId = recipientId;
	}
	
	/**
	 * @param requestToken the requestToken to set
	 */
	public void setRequestToken(String requestToken) {
		this.requestToken = requestToken;
	}
}
