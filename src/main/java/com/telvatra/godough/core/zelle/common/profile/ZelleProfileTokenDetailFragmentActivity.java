/*
 * Hosts ZelleProfileTokenDetailFragment in the shared single-container layout, setting the back
 * arrow and title before super.onCreate, and returns it from getTargetFragment.
 */
package com.telvatra.godough.core.zelle.common.profile;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.zelle.R;

public class ZelleProfileTokenDetailFragmentActivity extends AbstractActivity {
    /**
     * Extra key under which the detail fragment reads the ZelleToken in onAttach.
     */
    public static final String PROFILE_TOKEN = "PROFILETOKEN";
    private Fragment currentFragment;

    @Override
    protected Fragment getTargetFragment() {
        return currentFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowArrowOnToolbar(true);
        setTitle(R.string.zelle_contact_details);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zelle_fragment_activity);
        // A restored fragment found by tag is reused, so recreation does not add a duplicate.
        currentFragment = getSupportFragmentManager().findFragmentByTag(ZelleProfileTokenDetailFragment.TAG);
        if (currentFragment == null) {
            currentFragment = new ZelleProfileTokenDetailFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout, currentFragment, ZelleProfileTokenDetailFragment.TAG).commit();
        }
    }
}
