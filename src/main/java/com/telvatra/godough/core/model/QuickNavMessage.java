/*
 * Three message and flag pairs, one each for deposits, transfers and bill pay, all read-only, so
 * values come only from where the object is built.
 */
package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.AutoTestClass;

/**
 * Texts shown when a quick navigation target has no account to work with, each with its switch.
 */
@AutoTestClass
public class QuickNavMessage implements GoDoughType {
	private String quickNavDepositsMessage;
	/**
	 * A message and its flag are separate fields, so a message can be present while its flag is
	 * false.
	 */
	private boolean quickNavDepositsMessageEnabled;
	private String quickNavTransfersMessage;
	private boolean quickNavTransfersMessageEnabled;
	private String quickNavBillPayMessage;
	private boolean quickNavBillPayMessageEnabled;

	public String getQuickNavBillPayMessage() {
		return quickNavBillPayMessage;
	}

	/**
	 * Boolean getters here use the get prefix, not is, unlike most models.
	 */
	public boolean getQuickNavBillPayMessageEnabled() {
		return quickNavBillPayMessageEnabled;
	}

	public String getQuickNavDepositsMessage() {
		return quickNavDepositsMessage;
	}

	public boolean getQuickNavDepositsMessageEnabled() {
		return quickNavDepositsMessageEnabled;
	}

	public String getQuickNavTransfersMessage() {
		return quickNavTransfersMessage;
	}

	public boolean getQuickNavTransfersMessageEnabled() {
		return quickNavTransfersMessageEnabled;
	}
}
