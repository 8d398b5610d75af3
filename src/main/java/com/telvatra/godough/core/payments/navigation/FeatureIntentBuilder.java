/*
 * Builds the Intents that open the payments feature. Both use the application object as context,
 * and neither looks at the navigation type it is given.
 */
package com.telvatra.godough.core.payments.navigation;

import android.content.Intent;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.navigation.AbstractFeatureIntentBuilder;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.core.payments.PaymentsTabsFragmentActivity;
import com.telvatra.godough.core.payments.payments.PaymentAddFragmentActivity;

public class FeatureIntentBuilder extends AbstractFeatureIntentBuilder {

    @Override
    public Intent getLaunchPage(NavigationConfig.NavType type) {
        // A plain launch always opens the payments tab screen.
        return new Intent(GoDoughApp.getApp(), PaymentsTabsFragmentActivity.class);
    }

    @Override
    public Intent getPageWithData(NavigationConfig.NavType type, Object data) {
        Intent intent = new Intent(GoDoughApp.getApp(), PaymentAddFragmentActivity.class);
        // data must be a GoDoughAccount or null, or the cast throws ClassCastException; the cast
        // also picks the putExtra overload used for that type.
        intent.putExtra("EXTRA_ACCOUNT", (GoDoughAccount) data);
        return intent;
    }
}
