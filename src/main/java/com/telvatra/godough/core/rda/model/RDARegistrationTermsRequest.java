/*
 * Carries a single request token string for a registration terms request, set and read through a
 * plain getter and setter.
 */
package com.telvatra.godough.core.rda.model;

import com.telvatra.godough.core.model.GoDoughType;

public class RDARegistrationTermsRequest implements GoDoughType
{
	private String RequestToken;

	public String getRequestToken() {
		return RequestToken;
	}

	public void setRequestToken(String requestToken) {
		RequestToken = requestToken;
	}
}
