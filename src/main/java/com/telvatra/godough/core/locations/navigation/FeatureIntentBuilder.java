package com.telvatra.godough.core.locations.navigation;

import android.content.Intent;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.locations.LocationSearchFragmentActivity;
import com.telvatra.godough.core.navigation.AbstractFeatureIntentBuilder;
import com.telvatra.godough.core.navigation.model.NavigationConfig;

public class FeatureIntentBuilder extends AbstractFeatureIntentBuilder {

    /**
     * navType is ignored; the drawer item and the login screen's Locations button both open the
     * branch and ATM search.
     */
    @Override
    public Intent getLaunchPage(NavigationConfig.NavType navType) {
        return new Intent(GoDoughApp.getApp(), LocationSearchFragmentActivity.class);
    }

}
