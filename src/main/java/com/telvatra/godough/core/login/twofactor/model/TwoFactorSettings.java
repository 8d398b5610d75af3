/*
 * Carries the two-factor configuration: the list of available TwoFactorDeliveryChannel entries, a
 * string-to-string descriptions map, and two preference description strings. Every field starts
 * null and is filled only by its setter. The getters hand back the stored list and map themselves,
 * so a caller that changes them changes this object's state. The nested CodeRequestType is read by
 * TwoFactorCodeCheck to tag a submitted code.
 */
package com.telvatra.godough.core.login.twofactor.model;

import com.telvatra.godough.core.model.GoDoughType;

import java.util.ArrayList;
import java.util.HashMap;

public class TwoFactorSettings implements GoDoughType {
	/**
	 * Referenced by TwoFactorCodeCheck to say which kind of request a submitted code answers.
	 */
	public enum CodeRequestType {
		CHALLENGE, PREF_ENROLL
	}

	public enum CodeDetailText {
		CodeRequestTextFromPref
	};

	private ArrayList<TwoFactorDeliveryChannel> deliveryChannels;
	private HashMap<String, String> descriptions;
	private String twoFactorPrefCodeEntryDesc;
	private String twoFactorPrefDesc;

	public ArrayList<TwoFactorDeliveryChannel> getDeliveryChannels() {
		return deliveryChannels;
	}

	public HashMap<String, String> getDescriptions() {
		return descriptions;
	}

	public String getTwoFactorPrefCodeEntryDesc() {
		return twoFactorPrefCodeEntryDesc;
	}

	public String getTwoFactorPrefDesc() {
		return twoFactorPrefDesc;
	}

	public void setDeliveryChannels(ArrayList<TwoFactorDeliveryChannel> deliveryChannels) {
		this.deliveryChannels = deliveryChannels;
	}

	public void setDescriptions(HashMap<String, String> descriptions) {
		this.descriptions = descriptions;
	}

	public void setTwoFactorPrefCodeEntryDesc(String twoFactorPrefCodeEntryDesc) {
		this.twoFactorPrefCodeEntryDesc = twoFactorPrefCodeEntryDesc;
	}

	public void setTwoFactorPrefDesc(String twoFactorPrefDesc) {
		this.twoFactorPrefDesc = twoFactorPrefDesc;
	}
}
