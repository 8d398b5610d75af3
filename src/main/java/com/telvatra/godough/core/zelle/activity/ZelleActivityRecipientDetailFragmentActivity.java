/*
 * Hosts the recipient detail fragment in a screen with a toolbar back arrow. After the activity is
 * recreated, it reuses the fragment the fragment manager restored instead of adding a second copy.
 */
package com.telvatra.godough.core.zelle.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.zelle.R;

public class ZelleActivityRecipientDetailFragmentActivity extends AbstractActivity {

    /**
     * This is the intent extra key under which callers put the Serializable ZelleRecipient that
     * the fragment reads in onAttach.
     */
    public final static String RECIPIENT = "RECIPIENT";
    private Fragment currentFragment;

    @Override
    protected Fragment getTargetFragment() {
        return currentFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The arrow and title are set before super.onCreate, so they are already in place when the
        // base class's onCreate runs.
        setShowArrowOnToolbar(true);
        setTitle(R.string.zelle_recipient_details);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zelle_fragment_activity);

        // On recreation the fragment manager has already re-added the fragment, so looking it up
        // by TAG keeps a duplicate from being stacked in the layout.
        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().findFragmentByTag(ZelleActivityRecipientDetailFragment.TAG);
        }
        // This covers a first launch, or a lookup that found nothing. A new fragment is added to
        // R.id.layout under TAG so it can be found next time.
        if (currentFragment == null) {
            currentFragment = new ZelleActivityRecipientDetailFragment();

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.layout, currentFragment, ZelleActivityRecipientDetailFragment.TAG)
                    .commit();
        }
    }

}
