/*
 * Builds this feature's launch intent, which opens ACHFragmentActivity with the reload-list extra
 * set whatever navigation type is passed.
 */
package com.telvatra.godough.core.ach.navigation;

import android.content.Intent;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.ach.ACHFragmentActivity;
import com.telvatra.godough.core.navigation.AbstractFeatureIntentBuilder;
import com.telvatra.godough.core.navigation.model.NavigationConfig;

public class FeatureIntentBuilder extends AbstractFeatureIntentBuilder
{
    @Override
    public Intent getLaunchPage(NavigationConfig.NavType navType)
    {
        Intent intent = new Intent(GoDoughApp.getApp(), ACHFragmentActivity.class);
        // RELOAD_LIST is set to true on every launch, so the activity gets the reload request
        // regardless of navType.
        intent.putExtra(ACHFragmentActivity.RELOAD_LIST, true);
        return intent;
    }
}
