/*
 * Hosts ZelleProfileSelectAccountFragment in the shared single-container layout, with a back arrow
 * and title, and returns it from getTargetFragment.
 */
package com.telvatra.godough.core.zelle.common.profile;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.zelle.R;

public class ZelleProfileSelectAccountFragmentActivity extends AbstractActivity {
    public static final String VERIFICATION = "VERIFICATION";
    private Fragment currentFragment;

    @Override
    protected Fragment getTargetFragment() {
        return currentFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowArrowOnToolbar(true);
        setContentView(R.layout.zelle_fragment_activity);
        setTitle(getString(R.string.zelle_send_money_with));
        // Finding the fragment by tag reuses the one restored after recreation, so a second copy
        // is not added to the container.
        currentFragment = getSupportFragmentManager().findFragmentByTag(ZelleProfileSelectAccountFragment.TAG);
        if (currentFragment == null) {
            currentFragment = new ZelleProfileSelectAccountFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.layout, currentFragment, ZelleProfileSelectAccountFragment.TAG).commit();
        }
    }
}
