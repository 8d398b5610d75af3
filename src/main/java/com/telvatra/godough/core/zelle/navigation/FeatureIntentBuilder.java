/*
 * Builds the Intent that opens the Zelle feature. The ZELLE_SEND nav type opens the send flow
 * screen and every other nav type opens the activity tab screen, with the application as the
 * Intent's context.
 */
package com.telvatra.godough.core.zelle.navigation;

import android.content.Intent;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.navigation.AbstractFeatureIntentBuilder;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.core.zelle.activity.ZelleActivityTabFragmentActivity;
import com.telvatra.godough.core.zelle.send.ZelleSendFragmentActivity;

public class FeatureIntentBuilder extends AbstractFeatureIntentBuilder
 {
     @Override
     public Intent getLaunchPage(NavigationConfig.NavType navType)
     {
         Intent launchIntent = new Intent();

         // Any other value, including null, falls through to the activity tab screen.
         Class clazz = navType == NavigationConfig.NavType.ZELLE_SEND ? ZelleSendFragmentActivity.class : ZelleActivityTabFragmentActivity.class;
         launchIntent.setClass(GoDoughApp.getApp(), clazz);

         return launchIntent;
     }

 }
