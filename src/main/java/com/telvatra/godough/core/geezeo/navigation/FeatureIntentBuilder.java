/*
 * Builds the launch intent for this feature. Whatever the navigation type, it targets
 * GeezeoTabbedFragmentActivity from the GoDoughApp application context. navType is not read, and
 * no extras or flags are added.
 */
package com.telvatra.godough.core.geezeo.navigation;

import android.content.Intent;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.geezeo.GeezeoTabbedFragmentActivity;
import com.telvatra.godough.core.navigation.AbstractFeatureIntentBuilder;
import com.telvatra.godough.core.navigation.model.NavigationConfig;

public class FeatureIntentBuilder extends AbstractFeatureIntentBuilder {

    @Override
    public Intent getLaunchPage(NavigationConfig.NavType navType) {
        Intent nextIntent = new Intent();
        nextIntent.setClass(GoDoughApp.getApp(), GeezeoTabbedFragmentActivity.class);
        return nextIntent;
    }

}
