/*
 * Mutable holder asking for a two-factor code on the channel named by its channel id.
 */
package com.telvatra.godough.core.login.twofactor.model;

import com.telvatra.godough.core.model.GoDoughType;

public class TwoFactorCodeRequest implements GoDoughType {
	private String channelId;
	/**
	 * Left null by the constructor; only setRequestToken fills it.
	 */
	private String requestToken;

	public TwoFactorCodeRequest(String channelId) {
		this.channelId = channelId;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getRequestToken() {
		return requestToken;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setRequestToken(String requestToken) {
		this.requestToken = requestToken;
	}
}
