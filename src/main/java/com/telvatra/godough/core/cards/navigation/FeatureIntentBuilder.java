/*
 * Maps card navigation types to Android intents built on the application context. A plain launch
 * always opens ManageCardsFragmentActivity. A launch with data opens CardSummaryFragmentActivity
 * with the account attached for CARD_TRANSACTIONS, and otherwise defers to the base builder.
 */
package com.telvatra.godough.core.cards.navigation;

import android.content.Intent;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.cards.ManageCardsFragmentActivity;
import com.telvatra.godough.core.cards.summary.CardSummaryFragmentActivity;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.navigation.AbstractFeatureIntentBuilder;
import com.telvatra.godough.core.navigation.model.NavigationConfig;

public class FeatureIntentBuilder extends AbstractFeatureIntentBuilder {
    @Override
    public Intent getLaunchPage(NavigationConfig.NavType navType) {
        // Both branches build the same intent, so every nav type, including null, opens
        // ManageCardsFragmentActivity.
        if (navType == NavigationConfig.NavType.CARD_TRANSACTIONS) {
            return new Intent(GoDoughApp.getApp(), ManageCardsFragmentActivity.class);
        }

        //fall back case
        return new Intent(GoDoughApp.getApp(), ManageCardsFragmentActivity.class);

    }

    @Override
    public Intent getPageWithData(NavigationConfig.NavType navType, Object object) {
        // Only CARD_TRANSACTIONS is handled here.
        if (navType == NavigationConfig.NavType.CARD_TRANSACTIONS) {
            Intent i = new Intent(GoDoughApp.getApp(), CardSummaryFragmentActivity.class);
            // The cast throws ClassCastException if object is not a GoDoughAccount; a null object
            // passes the cast and is stored as a null extra.
            i.putExtra(CardSummaryFragmentActivity.Companion.getEXTRA_ACCOUNT(), (GoDoughAccount) object);
            return i;
        }
        else return super.getPageWithData(navType, object);
    }
}
