/*
 * Supplies the Intents that navigation uses to open the deposit feature. A plain launch opens the
 * deposit review screen, while a launch carrying data opens the check deposit screen with that
 * data attached as the account.
 */
package com.telvatra.godough.core.rda.navigation;

import android.content.Intent;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.navigation.AbstractFeatureIntentBuilder;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.core.rda.DepositCheckFragmentActivity;
import com.telvatra.godough.core.rda.DepositReviewFragmentActivity;

public class FeatureIntentBuilder extends AbstractFeatureIntentBuilder {

	@Override
	public Intent getLaunchPage(NavigationConfig.NavType target) {
		// The nav type is ignored, so every target lands on the review screen.
		return new Intent(GoDoughApp.getApp(), DepositReviewFragmentActivity.class);
	}

	@Override
	public Intent getPageWithData(NavigationConfig.NavType navType, Object data) {
		Intent checkPage = new Intent(GoDoughApp.getApp(), DepositCheckFragmentActivity.class);
		// The cast throws ClassCastException unless data is a GoDoughAccount or null.
		checkPage.putExtra("EXTRA_ACCOUNT", (GoDoughAccount)data);
		return checkPage;
	}

}
