package com.telvatra.godough.core.zelle.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

@AutoTestClass
public class ZelleUserTokenOptIn implements GoDoughType {
	private String requestToken;
	private Boolean PerformTokenOptIn;
	
	/**
	 * Leaves PerformTokenOptIn null; because it is a Boolean, null stays distinct from false.
	 */
	public ZelleUserTokenOptIn() {
	}
	
	/**
	 * requestToken is not taken here and stays null until setRequestToken is called.
	 */
	public ZelleUserTokenOptIn(Boolean optIn){
		PerformTokenOptIn = optIn;
	}
	
	/**
	 * @return the performTokenOptIn
	 */
	public Boolean getPerformTokenOptIn() {
		return PerformTokenOptIn;
	}
	
	/**
	 * @return the requestToken
	 */
	public String getRequestToken() {
		return requestToken;
	}
	
	/**
	 * @param performTokenOptIn the performTokenOptIn to set
	 */
	public void setPerformTokenOptIn(Boolean performTokenOptIn) {
		this.PerformTokenOptIn = performTokenOptIn;
	}
	
	/**
	 * @param requestToken the requestToken to set
	 */
	public void setRequestToken(String requestToken) {
		this.requestToken = requestToken;
	}
}
