/*
 * Hosts ZelleEnrollmentSecurityCodeFragment under a titled toolbar with a back arrow. On every
 * create, not only on restore, it first looks for a fragment already registered under the
 * fragment's TAG and adds a new one only when none exists.
 */
package com.telvatra.godough.core.zelle.enrollment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.zelle.R;

public class ZelleEnrollmentSecurityCodeFragmentActivity extends AbstractActivity {

    /**
     * This intent extra key carries the ZelleOnetimePasswordSender. The fragment reads it in
     * onAttach and forwards it under the same key to account selection.
     */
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
        currentFragment = getSupportFragmentManager()
                .findFragmentByTag(ZelleEnrollmentSecurityCodeFragment.TAG);
        if (currentFragment == null) {
            currentFragment = new ZelleEnrollmentSecurityCodeFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.layout, currentFragment,
                    ZelleEnrollmentSecurityCodeFragment.TAG).commit();
        }
    }
}
