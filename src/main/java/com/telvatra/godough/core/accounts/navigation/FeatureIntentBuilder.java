/*
 * Supplies feature objects and launch intents for the accounts feature. For the AD_SIZE subtype it
 * reads the screen details, passes the screen width in DIP to Utils.getAdSize, and returns an
 * AdSize holding the resulting width and height, with the height also converted to pixels. Any
 * other subtype, or any exception along the way, falls through to the superclass. Launch intents
 * open the statements activity for STATEMENTS and the accounts activity otherwise.
 */
package com.telvatra.godough.core.accounts.navigation;

import android.content.Intent;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.accounts.AccountsFragmentActivity;
import com.telvatra.godough.core.accounts.statements.StatementFragmentActivity;
import com.telvatra.godough.core.deeptarget.Utils;
import com.telvatra.godough.core.model.AdSize;
import com.telvatra.godough.core.model.DeviceDetails;
import com.telvatra.godough.core.navigation.AbstractFeatureIntentBuilder;
import com.telvatra.godough.core.navigation.model.NavSubType;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.core.util.SystemUtils;
import com.telvatra.godough.utils.JHALogger;

public class FeatureIntentBuilder extends AbstractFeatureIntentBuilder {

	@Override
	public Object getFeatureObject(NavigationConfig.NavType navigationType, Object subType) {
        try {
		    // A subType that is not a SubType throws ClassCastException here, and the catch turns
		    // that into the superclass fallback; null passes the cast and simply fails the
		    // comparison.
		    if((NavSubType.SubType)subType == NavSubType.SubType.AD_SIZE) {
                DeviceDetails details = SystemUtils.getScreenSize();
                JHALogger.debug("ADSize", "Screen H: " + details.getScreenHeightPixels() + " W: " + details.getScreenWidthPixels() );
                JHALogger.debug("ADSize", "DIP H: " + details.getScreenHeightDIP() + " W: " + details.getScreenWidthDIP() );
                JHALogger.debug("ADSize", "Density: " + details.getDensity() );
                AdSize adsize = new AdSize();
                // The screen width is passed in DIP (the unit of the ad sizes), truncated to int.
                // The returned array is read by the Utils.AD_WIDTH and AD_HEIGHT indexes.
                int [] adinfo = Utils.getAdSize(details.getScreenWidthDIP());
                JHALogger.debug("ADSize", "Requested Height " + adinfo[Utils.AD_HEIGHT]);
                JHALogger.debug("ADSize", "Requested Width " + adinfo[Utils.AD_WIDTH]);

                adsize.setWidthInDIP(adinfo[Utils.AD_WIDTH]);
                adsize.setHeightInDIP(adinfo[Utils.AD_HEIGHT]);
                // Pixels are the DIP value times the density, truncated: a height of 50 at density
                // 1.5 gives 75, while 53 gives 79.5, which is cut to 79.
                adsize.setHeightInPixels((int)(adinfo[Utils.AD_HEIGHT] * details.getDensity()));
                return adsize;
            }
        } catch(Exception e) {
	        e.printStackTrace();
        }
		return super.getFeatureObject(navigationType, subType);
	}
   @Override
    public Intent getLaunchPage(NavigationConfig.NavType navigationType) {
        // Any other type, including null, opens the accounts activity.
        if (navigationType==NavigationConfig.NavType.STATEMENTS) {
            return new Intent(GoDoughApp.getApp(), StatementFragmentActivity.class);
        } else {
            return new Intent(GoDoughApp.getApp(), AccountsFragmentActivity.class);
        }
    }
}
