/*
 * Maps navigation types to the Java package of the feature that serves them, and maps menu item
 * types to navigation types. FeatureNavigatorFascade appends its builder suffix to the returned
 * package string. Several types can therefore share one feature: ACCOUNTS and STATEMENTS both
 * resolve to the accounts package, and LOGIN, MFA and CONTACTUS all resolve to the login package.
 */
package com.telvatra.godough.core.navigation.model;

import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.model.GoDoughType;

public class NavigationConfig implements GoDoughType
{
	public static enum NavType
	{
		ACCOUNTS, ALERTS, ACH, PFM, ZELLE_SEND, ZELLE_ACTIVITY, LOCATIONS, MAINTENANCE, CARD_TRANSACTIONS, RDA, TRANSFERS, WIRES, P2P, SETTINGS, ABOUT, STATEMENTS, PAYMENTS, PREFERENCES, LOGIN, PASSWORDCHANGE, CONTACTUS, MFA, TFA, SIGNOUT;

	}

	/**
	 * Returns null for SETTINGS, PREFERENCES and SIGNOUT because those cases leave destination
	 * unset. SETTINGS has its own empty case, while the other two fall to the default. A null type
	 * throws NullPointerException at the switch.
	 */
	public static String getFeaturePackage(NavType type)
	{
		String destination = null;
		switch (type)
		{
		case ACCOUNTS:
		case STATEMENTS:
			destination = "com.telvatra.godough.core.accounts";
			
			break;
		case ALERTS:
			destination = "com.telvatra.godough.core.alerts";
			break;
		case ACH:
			destination = "com.telvatra.godough.core.ach";
			break;
		case CARD_TRANSACTIONS:
		case MAINTENANCE:
			destination = "com.telvatra.godough.core.cards";
			break;
		case PFM:
			destination = "com.telvatra.godough.core.geezeo";
			break;
		case SETTINGS:
			break;
		case ZELLE_SEND:
		case ZELLE_ACTIVITY:
			destination = "com.telvatra.godough.core.zelle";
			break;
		case LOCATIONS:
			destination = "com.telvatra.godough.core.locations";
			break;
		case RDA:
			destination = "com.telvatra.godough.core.rda";
			break;
		case TRANSFERS:
			destination = "com.telvatra.godough.core.transfers";
			break;
		case WIRES:
			destination = "com.telvatra.godough.core.wires";
			break;
		case P2P:
			destination = "com.telvatra.godough.core.p2p";
			break;
		case ABOUT:
			destination = "com.telvatra.godough.core.about";
			break;
		case PAYMENTS:
			destination = "com.telvatra.godough.core.payments";
			break;
		case LOGIN:
		case PASSWORDCHANGE:
		case MFA:
		case TFA:
		case CONTACTUS:
			destination = "com.telvatra.godough.core.login";
			break;
		default:
			break;
		}

		return destination;
	}

	/**
	 * Any menu type without its own case falls to the default and returns the initial ACCOUNTS. It
	 * never yields SETTINGS, LOGIN, PASSWORDCHANGE, CONTACTUS, MFA, TFA, CARD_TRANSACTIONS or
	 * MAINTENANCE, and a null menuType throws NullPointerException at the switch.
	 */
	public static NavType getNavTypeForMenuType(GoDoughMenuItem.Type menuType)
	{
		NavType type = NavType.ACCOUNTS;

		switch (menuType)
		{
		case ACCOUNTS:
			type = NavType.ACCOUNTS;
			break;
		case ALERTS:
			type = NavType.ALERTS;
			break;
		case ACH:
			type = NavType.ACH;
			break;
		case PFM:
			type = NavType.PFM;
			break;
		case ZELLE_SEND:
			type = NavType.ZELLE_SEND;
			break;
		case ZELLE_ACTIVITY:
			type = NavType.ZELLE_ACTIVITY;
			break;
		case LOCATIONS:
			type = NavType.LOCATIONS;
			break;
		case RDA:
			type = NavType.RDA;
			break;
		case TRANSFERS:
			type = NavType.TRANSFERS;
			break;
		case WIRES:
			type = NavType.WIRES;
			break;
		case P2P:
			type = NavType.P2P;
			break;
		case ABOUT:
			type = NavType.ABOUT;
			break;
		case STATEMENTS:
			type = NavType.STATEMENTS;
			break;
		case PAYMENTS:
			type = NavType.PAYMENTS;
			break;
		case PREFERENCES:
			type = NavType.PREFERENCES;
			break;
		case SIGNOUT:
			type = NavType.SIGNOUT;
			break;
		default:
			break;
		}

		return type;
	}

}
