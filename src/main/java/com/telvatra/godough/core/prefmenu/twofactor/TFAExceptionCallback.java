/*
 * Handles a redirect exception raised during a two-factor request. When the exception message
 * names the TFA redirect, it opens the TFA landing page from the owning fragment and returns true;
 * any other redirect returns false and is left to the caller.
 */
package com.telvatra.godough.core.prefmenu.twofactor;

import android.content.Intent;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughExceptionHandler;
import com.telvatra.godough.core.model.GoDoughRedirect;
import com.telvatra.godough.core.navigation.FeatureNavigatorFascade;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.error.GoDoughRedirectException;

import java.util.Locale;

public class TFAExceptionCallback implements GoDoughExceptionHandler.FeatureExceptionHandlerCallBack {
	/**
	 * Request code for the TFA page; the fragment's onActivityResult refreshes its labels without
	 * checking the code.
	 */
	private static final int ACTION_TFA_REQUEST = 100;
	private TFAPageFragment fragment;

	public TFAExceptionCallback(TFAPageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean handleExceptions(AbstractActivity activity, GoDoughRedirectException exception) {
		// Upper-casing with Locale.US keeps the enum lookup independent of the device locale.
		String redirectLocation = exception.getMessage();
		GoDoughRedirect redirect = new GoDoughRedirect(
		        GoDoughRedirect.RedirectType.getEnum(redirectLocation.toUpperCase(Locale.US)));

		if (redirect.getRedirect().equals(GoDoughRedirect.RedirectType.TFA)) {
			Intent intent = FeatureNavigatorFascade.getSpecificLandingPage(null, NavigationConfig.NavType.TFA);
			fragment.startActivityForResult(intent, ACTION_TFA_REQUEST);
			return true;
		}
		return false;
	}
}
