/*
 * Hosts the analytics disclosure fragment declared in its layout, with a back arrow, a fixed title
 * and the home button enabled; getTargetFragment returns that fragment by id.
 */
package com.telvatra.godough.core.about;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;

public class AnalyticsDisclosuresFragmentActivity extends AbstractActivity {

    @Override
    protected Fragment getTargetFragment() {
        FragmentActivity fragmentActivity = this;
        FragmentManager manager = fragmentActivity.getSupportFragmentManager();
        return manager.findFragmentById(R.id.analytics_disclosures);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowArrowOnToolbar(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.analytics_disclosures_activity);
        // Launched from the licenses list, where the analytics entry carries this class.
        setTitle(GoDoughApp.getApp().getString(R.string.lbl_analytics_disclosure));
        getSupportActionBar().setHomeButtonEnabled(true);
    }
}
