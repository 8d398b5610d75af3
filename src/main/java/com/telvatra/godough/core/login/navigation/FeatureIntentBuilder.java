/*
 * Maps a navigation page type to an explicit Intent for one of the login-area activities. Each
 * Intent is built against the application context from GoDoughApp. Password change, MFA, TFA and
 * contact-us each get their own activity, and any other type falls through to the login activity.
 * Only the TFA Intent carries an action, which the two-factor screens read to tell a feature
 * launch from a login challenge.
 */
package com.telvatra.godough.core.login.navigation;

import android.content.Intent;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.login.ContactUsFragmentActivity;
import com.telvatra.godough.core.login.LoginFragmentActivity;
import com.telvatra.godough.core.login.MFAChallengeFragmentActivity;
import com.telvatra.godough.core.login.PasswordChangeFragmentActivity;
import com.telvatra.godough.core.login.twofactor.TwoFactorFragmentActivity;
import com.telvatra.godough.core.navigation.AbstractFeatureIntentBuilder;
import com.telvatra.godough.core.navigation.model.NavigationConfig;

public class FeatureIntentBuilder extends AbstractFeatureIntentBuilder {

	@Override
	public Intent getLaunchPage(NavigationConfig.NavType pageType)
	{
		// equals is called on the argument, so a null page type throws instead of reaching the
		// login default.
		if(pageType.equals(NavigationConfig.NavType.PASSWORDCHANGE)) {
			return new Intent(GoDoughApp.getApp(), PasswordChangeFragmentActivity.class);
		}else if(pageType.equals(NavigationConfig.NavType.MFA)) {
			return new Intent(GoDoughApp.getApp(), MFAChallengeFragmentActivity.class);
		}else if(pageType.equals(NavigationConfig.NavType.TFA)) {
			Intent intent = new Intent(GoDoughApp.getApp(), TwoFactorFragmentActivity.class);
			// TwoFactorBaseFragement.onAttach compares against this action to set fromFeature.
			intent.setAction(TwoFactorFragmentActivity.TFA_FROM_FEATURE);
			return intent;
		}else if(pageType.equals(NavigationConfig.NavType.CONTACTUS)) {
			return new Intent(GoDoughApp.getApp(), ContactUsFragmentActivity.class);
		}

		return new Intent(GoDoughApp.getApp(), LoginFragmentActivity.class);
	}

}
