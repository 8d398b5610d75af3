/*
 * Carries the signed-in user's settings: server fields read through getters, alertCount and
 * userOptions that can be replaced, and two transient client-side values. Being transient,
 * nameStored and rdaVerificationStatusResponse reset to false and null when the object is
 * serialized, for example into an Intent extra.
 */
package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.rda.model.RDAVerificationStatusResponse;

import java.util.HashMap;

/**
 * The signed-in user's settings from /UserSettings; userOptions come from /UserProfile.
 */
@AutoTestClass
public class UserSettings implements GoDoughType {

	/**
	 * Values of userMessageType.
	 */
	public enum UserMessageTypes {
		/**
		 * userMessageType is a String, so it is compared through name() or valueOf; valueOf throws
		 * IllegalArgumentException for a string not listed here.
		 */
		PASSWORDCHANGEREMINDER
	}

	private String name;
	private int alertCount;
	private String offlineMessage;
	private PasswordExpirationPrompt passwordExpirationPrompt;
	private boolean hasDualControlWires;
	private String userMessageType;
	private UserMenu userMenu;
	/**
	 * Null until setUserOptions runs. getUserOptions returns the map itself, so edits made through
	 * it change this object.
	 */
	private HashMap<String, String> userOptions;
	/**
	 * Client side only: whether the greeting name was saved on the device.
	 */
	private transient boolean nameStored;
	/**
	 * Client side only: the deposit (RDA) status checked in this session; null until checked.
	 */
	private transient RDAVerificationStatusResponse rdaVerificationStatusResponse;

	public int getAlertCount() {
		return alertCount;
	}

	public String getName() {
		return name;
	}

	public String getOfflineMessage() {
		return offlineMessage;
	}

	public PasswordExpirationPrompt getPasswordExpirationPrompt() {
		return passwordExpirationPrompt;
	}

	public RDAVerificationStatusResponse getRdaVerificationStatusResponse() {
		return rdaVerificationStatusResponse;
	}

	public UserMenu getUserMenu() {
		return userMenu;
	}

	public String getUserMessageType() {
		return userMessageType;
	}

	public HashMap<String, String> getUserOptions() {
		return userOptions;
	}

	public boolean isHasDualControlWires() {
		return hasDualControlWires;
	}

	public boolean isNameStored() {
		return nameStored;
	}

	/**
	 * The only server-sent value here with a setter, so the count can be changed without replacing
	 * the settings.
	 */
	public void setAlertCount(int alertCount) {
		this.alertCount = alertCount;
	}

	public void setNameStored(boolean nameStored) {
		this.nameStored = nameStored;
	}

	public void setRdaVerificationStatusResponse(RDAVerificationStatusResponse rdaVerificationStatusResponse) {
		this.rdaVerificationStatusResponse = rdaVerificationStatusResponse;
	}

	public void setUserOptions(HashMap<String, String> userOptions) {
		this.userOptions = userOptions;
	}
}
