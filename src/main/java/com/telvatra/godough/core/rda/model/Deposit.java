package com.telvatra.godough.core.rda.model;

import com.telvatra.godough.core.model.GoDoughType;

/**
 * A check deposit: sent with the account, the amount in cents and both check images (JPEG); the
 * server answers with the same deposit and its status.
 */
public class Deposit implements GoDoughType {

	/** The side of a check image. */
	public enum Side {
		FRONT, BACK
	}

	private DepositAccount account;
	private long amount;
	private byte[] frontCheckImage;
	private byte[] backCheckImage;
	private DepositStatus status;

	public DepositAccount getAccount() {
		return account;
	}

	public long getAmount() {
		return amount;
	}

	public DepositStatus getStatus() {
		return status;
	}

	public void setAccount(DepositAccount account) {
		this.account = account;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public void setFrontCheckImage(byte[] frontCheckImage) {
		this.frontCheckImage = frontCheckImage;
	}

	public void setBackCheckImage(byte[] backCheckImage) {
		this.backCheckImage = backCheckImage;
	}
}
