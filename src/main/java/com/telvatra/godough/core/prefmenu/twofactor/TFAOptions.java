package com.telvatra.godough.core.prefmenu.twofactor;

/**
 * Setup available two factor authentication (TFA) options.
 */
public class TFAOptions {
	/**
	 * One key shared by the stored-option lookup and the update request payload.
	 */
	public static final String TFA_USER_OPTION = "TfaEnabled";
}
