package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.R;

/**
 * One entry of the user menu (navigation drawer). Type ordinals are stored as the landing page
 * preference, so only append new types at the end.
 */
@AutoTestClass
public class GoDoughMenuItem implements GoDoughType {

	public enum Type {
		ACCOUNTS, ALERTS, ACH, PFM, ZELLE_SEND, ZELLE_ACTIVITY, LOCATIONS, RDA, TRANSFERS, WIRES, P2P, ABOUT,
		STATEMENTS, PAYMENTS, PREFERENCES, SIGNOUT, HEADER, HEADER_ZELLE
	}

	private String text;
	private Type type;
	private boolean enabled;
	private String description;
	private boolean header;

	public GoDoughMenuItem() {
	}

	/**
	 * The text the user's menu gives the type, or "" when the menu has no such item.
	 */
	public static String getMenuLabel(Type type) {
		if (GoDoughApp.getUserSettings() != null) {
			for (GoDoughMenuItem item : GoDoughApp.getUserSettings().getUserMenu().getMenuItems()) {
				if (item.getType() == type) {
					return item.getText();
				}
			}
		}
		return "";
	}

	public GoDoughMenuItem copy() {
		GoDoughMenuItem item = new GoDoughMenuItem();
		item.text = text;
		item.type = type;
		item.enabled = enabled;
		item.description = description;
		item.header = header;
		return item;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * The drawable of the item's type; 0 for a header without an icon.
	 */
	public int getImageID() {
		if (type == null) {
			return 0;
		}
		switch (type) {
			case ACCOUNTS:
				return R.drawable.ic_menu_accounts;
			case ALERTS:
				return R.drawable.ic_menu_alerts;
			case ACH:
				return R.drawable.ic_menu_ach;
			case PFM:
				return R.drawable.ic_menu_pfm;
			case ZELLE_SEND:
			case ZELLE_ACTIVITY:
			case HEADER_ZELLE:
				return R.drawable.ic_menu_zelle;
			case LOCATIONS:
				return R.drawable.ic_menu_locations;
			case RDA:
				return R.drawable.ic_menu_rda;
			case TRANSFERS:
				return R.drawable.ic_menu_transfers;
			case WIRES:
				return R.drawable.ic_menu_wires;
			case P2P:
				return R.drawable.ic_menu_p2p;
			case ABOUT:
				return R.drawable.ic_menu_about;
			case STATEMENTS:
				return R.drawable.ic_menu_statements;
			case PAYMENTS:
				return R.drawable.ic_menu_payments;
			case PREFERENCES:
				return R.drawable.ic_menu_preferences;
			case SIGNOUT:
				return R.drawable.ic_menu_signout;
			default:
				return 0;
		}
	}

	public String getText() {
		return text;
	}

	public Type getType() {
		return type;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isHeader() {
		return header;
	}

	public void setText(String text) {
		this.text = text;
	}
}
