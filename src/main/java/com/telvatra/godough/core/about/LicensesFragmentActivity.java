/*
 * Hosts the licenses fragment from its layout with a back arrow, a fixed title and the home button
 * enabled; AboutFragment's licenses entry launches it.
 */
package com.telvatra.godough.core.about;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;

public class LicensesFragmentActivity extends AbstractActivity {

    @Override
    protected Fragment getTargetFragment() {
        FragmentActivity fragmentActivity = this;
        FragmentManager manager = fragmentActivity.getSupportFragmentManager();
        // Returns the fragment declared in licenses_activity under that id, or null before the
        // layout is set.
        return manager.findFragmentById(R.id.licenses);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowArrowOnToolbar(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.licenses_activity);
        setTitle(GoDoughApp.getApp().getString(R.string.licenses));
        getSupportActionBar().setHomeButtonEnabled(true);
    }
}
