/*
 * Holds the card number, suffix, request token and action code for one card request; it has
 * setters and no getters, so callers only fill it in.
 */
package com.telvatra.godough.core.cards.model;

import com.telvatra.godough.core.model.GoDoughType;

/**
 * Body of PUT /Cards (list the actions, cardAction 0) and POST /Cards (perform cardAction).
 */
public class CardActionRequest implements GoDoughType {

	private String cardNumber;
	private String cardNumberSuffix;
	private String requestToken;
	/**
	 * Left at 0 unless set, which the class comment gives as the list-the-actions call;
	 * CardActions.Action codes are ordinal() + 1, so SUSPEND is sent as 2.
	 */
	private int cardAction;

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public void setCardNumberSuffix(String cardNumberSuffix) {
		this.cardNumberSuffix = cardNumberSuffix;
	}

	public void setRequestToken(String requestToken) {
		this.requestToken = requestToken;
	}

	public void setCardAction(int cardAction) {
		this.cardAction = cardAction;
	}
}
