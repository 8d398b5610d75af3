package com.telvatra.godough.core.zelle.model;

/**
 * The answer to a send or a paid request: the post response plus the payment's confirmation number.
 */
public class ZelleSendResponse extends ZellePostResponse {
	private String confirmation;

	public String getConfirmation() {
		return confirmation;
	}

	public void setConfirmation(String confirmation) {
		this.confirmation = confirmation;
	}
}
