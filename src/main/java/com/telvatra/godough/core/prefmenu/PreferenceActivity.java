/*
 * Hosts the preference screen. It creates or reuses a GoDoughPreferenceFragment in the layout
 * container, takes the title from the user menu settings, and registers for one broadcast action.
 * getRunnable and processReceiverResponse both delegate to prefFragment, so they depend on
 * onCreate having assigned it first.
 */
package com.telvatra.godough.core.prefmenu;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.R;

public class PreferenceActivity extends AbstractActivity {
    GoDoughPreferenceFragment prefFragment;

    @Override
    public SerializableRunnable getRunnable() {
        return prefFragment.getRunnable();
    }

    @Override
    protected Fragment getTargetFragment() {
        // Returns whatever fragment currently occupies R.id.layout, the same container the
        // preference fragment is added to below.
        return getSupportFragmentManager().findFragmentById(R.id.layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.godough_preferences_activity);

        // Looking the fragment up by tag first reuses the one the fragment manager restores after
        // recreation, so a second copy is not stacked on top.
        prefFragment = (GoDoughPreferenceFragment) getSupportFragmentManager().findFragmentByTag(GoDoughPreferenceFragment.class.getSimpleName());
        if (prefFragment == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            prefFragment = new GoDoughPreferenceFragment();
            transaction.add(R.id.layout, prefFragment, GoDoughPreferenceFragment.class.getSimpleName()).commit();
        }

        // The title comes from the user menu's preferences entry, so it follows the menu
        // configuration rather than a fixed string.
        setTitle(GoDoughApp.getUserSettings().getUserMenu().getPreferences().getText());

        if (null != getSupportActionBar()) {
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        //enable some receivers.
        final String[] actions = new String[]{"com.telvatra.godough.core.prefmenu.PreferenceCustomLandingPageFragment.ACTION_INITIATE_PASSWORD"};
        setupReceiver(actions, null);
    }

    @Override
    public void processReceiverResponse(Intent intent) {
        prefFragment.runReceive(intent);
    }


}
