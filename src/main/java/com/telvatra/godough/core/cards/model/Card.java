package com.telvatra.godough.core.cards.model;

import com.telvatra.godough.core.model.GoDoughType;

/**
 * One debit or credit card of the user. The number and its suffix identify the card to the
 * server; statusColor is a hex colour without '#', e.g. "2E7D32".
 */
public class Card implements GoDoughType {

	private String cardNumber;
	private String cardNumberSuffix;
	private String primaryCardholderName;
	private String maskedCardNumberLastFour;
	private String statusDescription;
	private String statusColor;

	public String getCardNumber() {
		return cardNumber;
	}

	public String getCardNumberSuffix() {
		return cardNumberSuffix;
	}

	public String getPrimaryCardholderName() {
		return primaryCardholderName;
	}

	public String getMaskedCardNumberLastFour() {
		return maskedCardNumberLastFour;
	}

	public String getStatusDescription() {
		return statusDescription;
	}

	public String getStatusColor() {
		return statusColor;
	}
}
