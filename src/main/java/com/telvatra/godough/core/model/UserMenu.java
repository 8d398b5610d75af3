/*
 * Holds the signed-in user's menu: one field per feature item, Preferences with its extra rows,
 * and menuItems, the drawer list that isMenuActive and GoDoughMenuItem.getMenuLabel scan. Every
 * member is read-only here.
 */
package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.prefmenu.model.PreferenceMenuItem;

import java.util.List;

/**
 * The signed-in user's menu: one item per feature (for its title) and menuItems, the drawer
 * entries in order, headers included.
 */
@AutoTestClass
public class UserMenu implements GoDoughType {

	/**
	 * The settings entry with the rows of the settings screen.
	 */
	public static class Preferences extends GoDoughMenuItem {
		/**
		 * Rows only the settings entry has. Because Preferences extends GoDoughMenuItem, it also
		 * carries its own text, type and enabled.
		 */
		private GoDoughMenuItem twoFactorAuth;
		private GoDoughMenuItem customLaunchPage;
		private List<PreferenceMenuItem> preferenceMenuItems;

		public GoDoughMenuItem getCustomLaunchPage() {
			return customLaunchPage;
		}

		public List<PreferenceMenuItem> getPreferenceMenuItems() {
			return preferenceMenuItems;
		}

		public GoDoughMenuItem getTwoFactorAuth() {
			return twoFactorAuth;
		}
	}

	private GoDoughMenuItem accounts;
	private GoDoughMenuItem about;
	private GoDoughMenuItem ach;
	private GoDoughMenuItem p2P;
	private GoDoughMenuItem payments;
	private GoDoughMenuItem pfm;
	private GoDoughMenuItem rda;
	private GoDoughMenuItem statements;
	private GoDoughMenuItem transfers;
	private GoDoughMenuItem wires;
	private GoDoughMenuItem manageCards;
	private Preferences preferences;
	/**
	 * Must be non-null before isMenuActive is called, which iterates it without a check.
	 */
	private List<GoDoughMenuItem> menuItems;

	public GoDoughMenuItem getAbout() {
		return about;
	}

	public GoDoughMenuItem getAccounts() {
		return accounts;
	}

	public GoDoughMenuItem getAch() {
		return ach;
	}

	public GoDoughMenuItem getManageCards() {
		return manageCards;
	}

	public List<GoDoughMenuItem> getMenuItems() {
		return menuItems;
	}

	public GoDoughMenuItem getP2P() {
		return p2P;
	}

	public GoDoughMenuItem getPayments() {
		return payments;
	}

	public GoDoughMenuItem getPfm() {
		return pfm;
	}

	public Preferences getPreferences() {
		return preferences;
	}

	public GoDoughMenuItem getRda() {
		return rda;
	}

	public GoDoughMenuItem getStatements() {
		return statements;
	}

	public GoDoughMenuItem getTransfers() {
		return transfers;
	}

	public GoDoughMenuItem getWires() {
		return wires;
	}

	/**
	 * True when the drawer holds an enabled item of that type.
	 */
	public boolean isMenuActive(GoDoughMenuItem.Type type) {
		// A linear scan that returns on the first item of the type that is also enabled, so a
		// disabled item of that type earlier in the list does not hide an enabled one later.
		for (GoDoughMenuItem item : menuItems) {
			if (item.getType() == type && item.isEnabled()) {
				return true;
			}
		}
		// Also the result for an empty list or a type with no item.
		return false;
	}
}
