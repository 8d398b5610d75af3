/*
 * Read-only holder of the login screen's labels, feature switches and contact details; only
 * notifications and the two ad flags have setters. The ad flags are transient, so they are dropped
 * when a Settings is serialized, for example into an Intent, and must be set again on the copy.
 * allowTrackingAd combines them.
 */
package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.AutoTestClass;

import java.util.List;

/**
 * The FI's pre-login settings from /Settings. Notifications come from /Notifications; the ad flags
 * are found out on the device.
 */
@AutoTestClass
public class Settings implements GoDoughType {
	private String userNameLabel;
	private String passwordLabel;
	private String shortPasswordLabel;
	private String loginMenuName;
	private String locationsMenuName;
	private boolean locationsEnabled;
	private boolean rememberMeEnabled;
	private boolean touchIdEnabled;
	private boolean passwordResetEnabled;
	private boolean marketingLinkEnabled;
	private String marketingLinkText;
	private String marketingLinkUrl;
	private String contactMessage;
	private String contactPhoneNumber;
	private String contactEmailAddress;
	private String contactAddress;
	/**
	 * GoDoughContactUrl equality compares names only, so contains or indexOf with a probe carrying
	 * the wanted name finds the entry whatever its url.
	 */
	private List<GoDoughContactUrl> contactUrls;
	private NotificationList notifications;
	/**
	 * Transient, so both ad flags come back false after deserialization.
	 */
	private transient boolean hasAd;
	private transient boolean adTrackingEnabled;

	/**
	 * An ad is shown only when the server has one for the device and the user allows ad tracking.
	 */
	public boolean allowTrackingAd() {
		// Both flags must be true. If either is false, including after a serialization round trip,
		// this gives false.
		return hasAd && adTrackingEnabled;
	}

	public String getContactAddress() {
		return contactAddress;
	}

	public String getContactEmailAddress() {
		return contactEmailAddress;
	}

	public String getContactMessage() {
		return contactMessage;
	}

	public String getContactPhoneNumber() {
		return contactPhoneNumber;
	}

	public List<GoDoughContactUrl> getContactUrls() {
		return contactUrls;
	}

	public String getLocationsMenuName() {
		return locationsMenuName;
	}

	public String getLoginMenuName() {
		return loginMenuName;
	}

	public String getMarketingLinkText() {
		return marketingLinkText;
	}

	public String getMarketingLinkUrl() {
		return marketingLinkUrl;
	}

	public NotificationList getNotifications() {
		return notifications;
	}

	public String getPasswordLabel() {
		return passwordLabel;
	}

	public String getShortPasswordLabel() {
		return shortPasswordLabel;
	}

	public String getUserNameLabel() {
		return userNameLabel;
	}

	public boolean isLocationsEnabled() {
		return locationsEnabled;
	}

	public boolean isMarketingLinkEnabled() {
		return marketingLinkEnabled;
	}

	public boolean isPasswordResetEnabled() {
		return passwordResetEnabled;
	}

	public boolean isRememberMeEnabled() {
		return rememberMeEnabled;
	}

	public boolean isTouchIdEnabled() {
		return touchIdEnabled;
	}

	public void setAdTrackingEnabled(boolean adTrackingEnabled) {
		this.adTrackingEnabled = adTrackingEnabled;
	}

	public void setHasAd(boolean hasAd) {
		this.hasAd = hasAd;
	}

	/**
	 * Stores the caller's NotificationList reference as is, without copying it.
	 */
	public void setNotifications(NotificationList notifications) {
		this.notifications = notifications;
	}
}
