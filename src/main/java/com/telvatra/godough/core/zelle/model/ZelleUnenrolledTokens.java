/*
 * Holds a list of unregistered tokens as one GoDoughType value.
 */
package com.telvatra.godough.core.zelle.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.ArrayList;

@AutoTestClass
public class ZelleUnenrolledTokens implements GoDoughType {
	/**
	 * Null until setZelleUnenrolledTokens is called, because only the implicit no-argument
	 * constructor exists; the setter stores the caller's list itself.
	 */
	private ArrayList<ZelleUnregisteredToken> ZelleUnenrolledTokens;

	/**
	 * @return the zelleUnenrolledTokens
	 */
	public ArrayList<ZelleUnregisteredToken> getZelleUnenrolledTokens() {
		return ZelleUnenrolledTokens;
	}

	/**
	 * @param zelleUnenrolledTokens the zelleUnenrolledTokens to set
	 */
	public void setZelleUnenrolledTokens(ArrayList<ZelleUnregisteredToken> zelleUnenrolledTokens) {
		ZelleUnenrolledTokens = zelleUnenrolledTokens;
	}	
}
