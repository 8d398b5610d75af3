/*
 * Builds intents that open P2PFragmentActivity from the application context for any navigation
 * type; neither method reads navType, so every P2P route lands on the same activity.
 */
package com.telvatra.godough.core.p2p.navigation;

import android.content.Intent;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.navigation.AbstractFeatureIntentBuilder;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.core.p2p.P2PFragmentActivity;

/**
 * Defines how to build navigational intents for p2p navigation types.
 */
public class FeatureIntentBuilder extends AbstractFeatureIntentBuilder {

    @Override
    public Intent getLaunchPage(NavigationConfig.NavType navType) {
        Intent intent = new Intent(GoDoughApp.getApp(), P2PFragmentActivity.class);
        return intent;
    }

    @Override
    public Intent getPageWithData(NavigationConfig.NavType navType, Object data) {
        Intent intent = new Intent(GoDoughApp.getApp(), P2PFragmentActivity.class);
        // The cast throws ClassCastException unless data is a GoDoughAccount or null, and the
        // account travels to the activity under the EXTRA_ACCOUNT key.
        intent.putExtra("EXTRA_ACCOUNT", (GoDoughAccount) data);
        return intent;
    }
}
