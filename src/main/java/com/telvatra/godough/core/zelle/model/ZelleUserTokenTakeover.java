/*
 * A request carrying a request token and a flag that says whether a token takeover should be
 * performed.
 */
package com.telvatra.godough.core.zelle.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

@AutoTestClass
public class ZelleUserTokenTakeover implements GoDoughType {
	private String requestToken;
	/**
	 * A boxed Boolean, so it has three states: true, false, or null when the no-argument
	 * constructor is used and no setter is called.
	 */
	private Boolean performTokenTakeover;
	
	public ZelleUserTokenTakeover() {
	}
	
	/**
	 * Sets only the takeover flag; requestToken stays null until setRequestToken is called.
	 */
	public ZelleUserTokenTakeover(Boolean takeover){
		performTokenTakeover = takeover;
	}
	
	/**
	 * @return the performTokenTakeover
	 */
	public Boolean getPerformTokenTakeover() {
		return performTokenTakeover;
	}
	
	/**
	 * @return the requestToken
	 */
	public String getRequestToken() {
		return requestToken;
	}
	
	/**
	 * @param performTokenTakeover the performTokenTakeover to set
	 */
	public void setPerformTokenTakeover(Boolean performTokenTakeover) {
		this.performTokenTakeover = performTokenTakeover;
	}
	
	/**
	 * @param requestToken the requestToken to set
	 */
	public void setRequestToken(String requestToken) {
		this.requestToken = requestToken;
	}
}
