package com.telvatra.godough.core.transfers.navigation;

import android.content.Intent;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.navigation.AbstractFeatureIntentBuilder;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.core.transfers.TransfersFragmentActivity;

/**
 * The FeatureIntentBuilder class is used by the navigation manager to build all the intents for the transfer feature.
 *
 */
public class FeatureIntentBuilder extends AbstractFeatureIntentBuilder {

    /**
     * Builds the intent to launch the transfer feature.
     *
     * @param navType - navigation type.
     * @return intent for launching transfer.
     */
    @Override
    public Intent getLaunchPage(NavigationConfig.NavType navType) {
        Intent intent = null;
        // The switch has only a default branch. Every nav type yields the same activity intent, so
        // navType does not change the result.
        switch (navType) {
        default:
            intent = new Intent(GoDoughApp.getApp(), TransfersFragmentActivity.class);
            break;
        }
        return intent;
    }

    /**
     * Builds the intent to launch the transfer feature with account.
     *
     * @param navType - navigation type.
     * @param object - data to be packaged in intent.
     * @return intent for launching transfer with account.
     */
    @Override
    public Intent getPageWithData(NavigationConfig.NavType navType, Object object) {
        Intent intent = null;
        switch (navType) {
        default:
            intent = new Intent(GoDoughApp.getApp(), TransfersFragmentActivity.class);
            // A non-account object throws ClassCastException here. A null object passes the cast
            // and is stored as a null extra. The key must match the one used to read the account
            // back out.
            intent.putExtra("EXTRA_ACCOUNT", (GoDoughAccount) object);
            break;
        }
        return intent;
    }
}
