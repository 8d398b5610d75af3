/*
 * Supplies the navigation framework with the launch intent for the alerts feature.
 */
package com.telvatra.godough.core.alerts.navigation;

import android.content.Intent;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.alerts.AlertsFragmentActivity;
import com.telvatra.godough.core.navigation.AbstractFeatureIntentBuilder;
import com.telvatra.godough.core.navigation.model.NavigationConfig;

public class FeatureIntentBuilder extends AbstractFeatureIntentBuilder {

    @Override
    public Intent getLaunchPage(NavigationConfig.NavType navType) {
        return new Intent(GoDoughApp.getApp(), AlertsFragmentActivity.class);
    }

}
