package com.telvatra.godough.core.model;

import android.text.TextUtils;

import com.telvatra.godough.annotations.AutoTestClass;

/**
 * A notice shown before sign-in: an app upgrade (mandatory or not) or a plain message.
 */
@AutoTestClass
public class Notification implements GoDoughType, MobilAPIDataValidation, Comparable<Notification> {
	private String message;
	private boolean upgradeNotification;
	private boolean mandatoryUpdate;
	/**
	 * Play Store package id, or an http(s) URL of the upgrade.
	 */
	private String upgradePackageName;

	/**
	 * Upgrades come first, mandatory ones before the others; plain notices keep their order.
	 */
	@Override
	public int compareTo(Notification another) {
		return rank() - another.rank();
	}

	private int rank() {
		return upgradeNotification ? (mandatoryUpdate ? 0 : 1) : 2;
	}

	public String getMessage() {
		return message;
	}

	public String getUpgradePackageName() {
		return upgradePackageName;
	}

	public boolean isMandatoryUpdate() {
		return mandatoryUpdate;
	}

	public boolean isUpgradeNotification() {
		return upgradeNotification;
	}

	/**
	 * A notice needs a message; an upgrade also needs where to get it.
	 */
	@Override
	public boolean isValid() {
		return !TextUtils.isEmpty(message) && (!upgradeNotification || !TextUtils.isEmpty(upgradePackageName));
	}
}
