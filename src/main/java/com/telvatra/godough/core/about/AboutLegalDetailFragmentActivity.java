/*
 * Hosts the legal detail fragment from its layout with a back arrow on the toolbar; the fragment
 * reads its item from this activity's intent.
 */
package com.telvatra.godough.core.about;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.telvatra.godough.core.AbstractActivity;

public class AboutLegalDetailFragmentActivity extends AbstractActivity {

    /**
     * Loader id used by LicensesFragment for the policy list.
     */
    public static final int LOADER_POLICIES = 0;
    /**
     * Alias of the fragment's key so callers can build the launch intent from this class.
     */
    public static final String POLICY_EXTRA = AboutLegalDetailFragment.POLICY_EXTRA;

    @Override
    protected Fragment getTargetFragment() {
        FragmentActivity fragmentActivity = this;
        FragmentManager manager = fragmentActivity.getSupportFragmentManager();
        return manager.findFragmentById(R.id.policyDetail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowArrowOnToolbar(true);
        setContentView(R.layout.about_policy_detail_fragment_activity);

    }

}
