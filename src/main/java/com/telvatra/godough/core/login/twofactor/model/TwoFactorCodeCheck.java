/*
 * Holds what is submitted when a two-factor security code is checked: the code, the channel id it
 * was sent through, and which TwoFactorSettings.CodeRequestType (CHALLENGE or PREF_ENROLL) it
 * answers. All fields stay mutable through setters after construction.
 */
package com.telvatra.godough.core.login.twofactor.model;

import com.telvatra.godough.core.model.GoDoughType;

public class TwoFactorCodeCheck implements GoDoughType{
	private String securityCode;
	private String channelId;
	/**
	 * The constructor does not set this, so it stays null until setRequestToken is called.
	 */
	private String requestToken;
	private TwoFactorSettings.CodeRequestType codeRequestType;
	
	/**
	 * Argument order is code, channel, type; the first two are both Strings, so swapping them
	 * still compiles.
	 */
	public TwoFactorCodeCheck(String securityCode, String channelId, TwoFactorSettings.CodeRequestType codeRequestType){
		this.securityCode = securityCode;
		this.channelId =channelId;
		this.codeRequestType = codeRequestType;
	}
	
	public String getChannelId() {
		return channelId;
	}

	public TwoFactorSettings.CodeRequestType getCodeRequestType() {
		return codeRequestType;
	}

	public String getRequestToken() {
		return requestToken;
	}

	public String getSecurityCode() {
		return securityCode;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setCodeRequestType(TwoFactorSettings.CodeRequestType codeRequestType) {
		this.codeRequestType = codeRequestType;
	}

	public void setRequestToken(String requestToken) {
		this.requestToken = requestToken;
	}

	public void setSecurityCode(String securityCode) {
		this.securityCode = securityCode;
	}
	
}
