/*
 * Single-screen host for ZelleActivityDetailFragment, which reads the record to show from this
 * activity's intent under the ACTIVITY key.
 */
package com.telvatra.godough.core.zelle.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.zelle.R;

public class ZelleActivityDetailFragmentActivity extends AbstractActivity {

    /**
     * Intent extra key under which callers put the Serializable ZelleActivity to display.
     */
    public static final String ACTIVITY = "activity";

    private Fragment currentFragment;

    @Override
    protected Fragment getTargetFragment() {
        return currentFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowArrowOnToolbar(true);
        setTitle(R.string.zelle_activity_details);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zelle_fragment_activity);
        // After recreation the FragmentManager has already restored the fragment under its tag. A
        // new one is added only when the lookup finds none, so no second copy is stacked.
        currentFragment = getSupportFragmentManager().findFragmentByTag(ZelleActivityDetailFragment.TAG);
        if (currentFragment == null) {
            currentFragment = new ZelleActivityDetailFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout,
                            currentFragment,
                            ZelleActivityDetailFragment.TAG).commit();
        }
    }

}
