/*
 * Keeps a set of favorite payee identifiers in the secure storage bundle, stored as JSON from a
 * GsonParser under one fixed key. The two update methods share one pattern: read the current set,
 * treat a missing or unreadable set as empty, add or remove one identifier, then write the whole
 * set back.
 */
package com.telvatra.godough.core.payments.payees.utils;

import android.content.Context;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.payments.model.AbstractPayee;
import com.telvatra.godough.core.payments.model.BillPayPayees;
import com.telvatra.godough.core.util.PrefHandler;
import com.telvatra.godough.core.util.StorageBundle.SecureDataHelper;
import com.telvatra.godough.services.mobileapi.parsers.GsonParser;

import java.util.TreeSet;

public class PayeeUtils {

	/**
	 * Returns null both when nothing is stored and when reading or parsing throws, so callers must
	 * handle null rather than expect an empty set.
	 */
	public static TreeSet<String> getFavoritesFromPrefs(Context ctx) {
		new PrefHandler(ctx);
		GsonParser gsonFav = new GsonParser(TreeSet.class);
		try {
			byte[] savedFaves = new SecureDataHelper().getValueFromStorageBundle("DATA3");

			if (savedFaves != null) {
				return (TreeSet<String>) gsonFav.deserialize(savedFaves);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * The JSON text is stored as UTF-8 bytes; false means serializing or storing threw and the
	 * stored set is left as it was.
	 */
	public static boolean saveFavoritesToPrefs(TreeSet<String> faveSet, Context ctx) {
		new PrefHandler(ctx);
		GsonParser gsonFav = new GsonParser(TreeSet.class);
		try {
			String favesString = gsonFav.serialize(faveSet);

			new SecureDataHelper()
					.saveValueToStorageBundle("DATA3", favesString.getBytes("UTF-8"));

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static void updateAbstractPayeeFavorites(AbstractPayee payee, boolean doAdd) {

		TreeSet<String> faves = getFavoritesFromPrefs(GoDoughApp.getApp());

		if (faves == null) {
			faves = new TreeSet<>();
		}

		// The identifier is the string the payee holds under key 1; the result of the save is not
		// checked here.
		String acctNum = (String) payee.getValueForKey(1);
		if (doAdd) {
			faves.add(acctNum);
		} else {
			faves.remove(acctNum);
		}

		saveFavoritesToPrefs(faves, GoDoughApp.getApp());

	}

	public static void updateFavorites(BillPayPayees payees) {

		TreeSet<String> faves = getFavoritesFromPrefs(GoDoughApp.getApp());

		if (faves == null) {
			faves = new TreeSet<>();
		}

		// Toggles membership by the payee's id: a payee not yet marked favorite is added,
		// otherwise removed.
		if (!payees.isFavorite()) {
			faves.add(payees.getId());
		} else {
			faves.remove(payees.getId());

		}
		boolean favoritesSaved = saveFavoritesToPrefs(faves, GoDoughApp.getApp());

		// The payee's flag flips only after a successful write, so it stays in step with what is
		// stored.
		if (favoritesSaved) {
			payees.setFavorite(!payees.isFavorite());
		}
	}

	public static String getPayeesPageTile() {
		return "Payments";
	}

}
