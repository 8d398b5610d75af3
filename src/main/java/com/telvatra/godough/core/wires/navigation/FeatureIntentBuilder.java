/*
 * Builds the intent that opens the wires feature. It picks the tabbed activity when the user
 * settings enable dual-control wires, and the single-list activity otherwise.
 */
package com.telvatra.godough.core.wires.navigation;

import android.content.Intent;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.navigation.AbstractFeatureIntentBuilder;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.core.wires.WiresFragmentActivity;
import com.telvatra.godough.core.wires.WiresTabbedFragmentActivity;

public class FeatureIntentBuilder extends AbstractFeatureIntentBuilder {

	@Override
	public Intent getLaunchPage(NavigationConfig.NavType navType) {
		Intent wires = new Intent();
		// Missing user settings fall through to the single-list activity. Either way RELOAD_LIST
		// is set to true, and navType plays no part in the choice.
		if(GoDoughApp.getUserSettings() != null && GoDoughApp.getUserSettings().isHasDualControlWires()) {
			wires.setClass(GoDoughApp.getApp(), WiresTabbedFragmentActivity.class);
			wires.putExtra(WiresTabbedFragmentActivity.RELOAD_LIST, true);
		} else {
			wires.setClass(GoDoughApp.getApp(), WiresFragmentActivity.class);
			wires.putExtra(WiresFragmentActivity.RELOAD_LIST, true);
		}

		return wires;
	}

}
