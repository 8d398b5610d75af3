package com.telvatra.godough.core.cards.model;

import com.telvatra.godough.core.model.GoDoughStatus;

/**
 * Result of a card action: whether it was done, with the server's message.
 */
public class CardActionStatus extends GoDoughStatus {

	private boolean successful;

	public CardActionStatus(String message) {
		super(message);
	}

	public boolean isSuccessful() {
		return successful;
	}
}
