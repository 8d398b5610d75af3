package com.telvatra.godough.core.zelle.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.ArrayList;

/**
 * Adds two boxed flags and a deposits list to the ZellePostResponse fields.
 */
@AutoTestClass
public class ZelleUserTokenResponse extends ZellePostResponse implements GoDoughType {
	/**
	 * Boolean rather than boolean, so either flag reads null when never set. Unboxing such a null
	 * throws NullPointerException.
	 */
	private Boolean tokenOptInAllowed;
	private Boolean tokenTakeoverAllowed;
	/**
	 * Null until setDeposits is called; the setter keeps the caller's list, not a copy.
	 */
	private ArrayList<ZelleActivity> deposits;
	
	/**
	 * @return the deposits
	 */
	public ArrayList<ZelleActivity> getDeposits() {
		return deposits;
	}
	
	/**
	 * @return the tokenOptInAllowed
	 */
	public Boolean getTokenOptInAllowed() {
		return tokenOptInAllowed;
	}
	
	/**
	 * @return the tokenTakeoverAllowed
	 */
	public Boolean getTokenTakeoverAllowed() {
		return tokenTakeoverAllowed;
	}
	
	/**
	 * @param deposits the deposits to set
	 */
	public void setDeposits(ArrayList<ZelleActivity> deposits) {
		this.deposits = deposits;
	}
	
	/**
	 * @param tokenOptInAllowed the tokenOptInAllowed to set
	 */
	public void setTokenOptInAllowed(Boolean tokenOptInAllowed) {
		this.tokenOptInAllowed = tokenOptInAllowed;
	}
	
	/**
	 * @param tokenTakeoverAllowed the tokenTakeoverAllowed to set
	 */
	public void setTokenTakeoverAllowed(Boolean tokenTakeoverAllowed) {
		this.tokenTakeoverAllowed = tokenTakeoverAllowed;
	}
}
