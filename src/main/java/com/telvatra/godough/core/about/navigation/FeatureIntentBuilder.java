/*
 * Supplies the launch intent for the about feature: getLaunchPage ignores the navigation type it
 * is given and always builds an explicit intent for AboutFragmentActivity, using the application
 * object as context.
 */
package com.telvatra.godough.core.about.navigation;

import android.content.Intent;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.about.AboutFragmentActivity;
import com.telvatra.godough.core.navigation.AbstractFeatureIntentBuilder;
import com.telvatra.godough.core.navigation.model.NavigationConfig;

public class FeatureIntentBuilder extends AbstractFeatureIntentBuilder {


    @Override
    public Intent getLaunchPage(NavigationConfig.NavType navType) {
        return new Intent(GoDoughApp.getApp(), AboutFragmentActivity.class);
    }

}
