/*
 * Hosts ZelleEnrollmentTermsFragment in R.id.layout, under a toolbar arrow and the terms title. On
 * first creation it adds the fragment under its TAG. After a recreation it finds the instance the
 * fragment manager restored by that tag, so no second copy is added. getTargetFragment returns
 * whichever instance is current.
 */
package com.telvatra.godough.core.zelle.enrollment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.zelle.R;

public class ZelleEnrollmentTermsFragmentActivity extends AbstractActivity {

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

        setTitle(getString(R.string.zelle_terms_title));

        currentFragment = getSupportFragmentManager().findFragmentByTag(ZelleEnrollmentTermsFragment.TAG);
        if (currentFragment == null) {
            currentFragment = new ZelleEnrollmentTermsFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.layout, this.currentFragment, ZelleEnrollmentTermsFragment.TAG).commit();
        }
    }
}
