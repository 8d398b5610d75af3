package com.telvatra.godough.core.zelle.model;

import com.telvatra.godough.core.model.GoDoughType;

/**
 * Accepts the current Zelle terms and conditions. The body carries only the request token.
 */
public class ZelleTermsAccept implements GoDoughType {
	private String requestToken;

	public ZelleTermsAccept(String requestToken) {
		this.requestToken = requestToken;
	}

	public String getRequestToken() {
		return requestToken;
	}
}
