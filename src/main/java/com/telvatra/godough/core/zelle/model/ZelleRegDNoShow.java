package com.telvatra.godough.core.zelle.model;

import com.telvatra.godough.core.model.GoDoughType;

/**
 * Asks the server not to show the Regulation D notice again. The body carries only the request token.
 */
public class ZelleRegDNoShow implements GoDoughType {
	private String requestToken;

	public ZelleRegDNoShow(String requestToken) {
		this.requestToken = requestToken;
	}

	public String getRequestToken() {
		return requestToken;
	}
}
