/*
 * Hosts the landing-page picker screen: it sets the layout, shows a back arrow and title on the
 * toolbar, and reports the fragment found in the layout under R.id.dummy as its target fragment.
 */
package com.telvatra.godough.core.prefmenu;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.R;

public class LandingPageFragmentActivity extends AbstractActivity {

	@Override
	protected Fragment getTargetFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.dummy);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShowArrowOnToolbar(true);
		setContentView(R.layout.landing_page_fragment_activity);		
		setTitle(getString(R.string.prefs_select_landing_page));
		if(getSupportActionBar() != null) {
			getSupportActionBar().setHomeButtonEnabled(true);
		}
		
	}


}
