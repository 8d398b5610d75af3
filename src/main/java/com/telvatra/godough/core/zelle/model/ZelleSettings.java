package com.telvatra.godough.core.zelle.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * With the no-argument constructor, both flags start false and the three strings start null until
 * their setters run.
 */
@AutoTestClass
public class ZelleSettings implements GoDoughType {
	private boolean enabled;
	private boolean registered;
	private String userName;
	private String phone;
	private String primaryAccount;

	public ZelleSettings() {
	}

	/**
	 * The order is enabled, registered, then userName, phone, primaryAccount. The two booleans can
	 * be swapped without a compile error, and so can the three Strings.
	 */
	public ZelleSettings(boolean enabled, boolean registered, String userName, String phone, String primaryAccount) {
		this.enabled = enabled;
		this.registered = registered;
		this.userName = userName;
		this.phone = phone;
		this.primaryAccount = primaryAccount;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * @return the primaryAccount
	 */
	public String getPrimaryAccount() {
		return primaryAccount;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @return the enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @return the registered
	 */
	public boolean isRegistered() {
		return registered;
	}

	/**
	 * @param enabled the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @param phone the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * @param primaryAccount the primaryAccount to set
	 */
	public void setPrimaryAccount(String primaryAccount) {
		this.primaryAccount = primaryAccount;
	}

	/**
	 * @param registered the registered to set
	 */
	public void setRegistered(boolean registered) {
		this.registered = registered;
	}

	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
