/*
 * Shows the enrollment fragment in a full-screen activity with the action bar hidden and no back
 * arrow. After the activity is recreated, onCreate reuses the fragment the fragment manager
 * restored under ZelleEnrollmentFragment.TAG, and adds a new one only when none is found.
 * getTargetFragment hands that fragment to the base activity.
 */
package com.telvatra.godough.core.zelle.enrollment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.model.ZelleUserProfile;

public class ZelleEnrollmentFragmentActivity extends AbstractActivity {

    public static final String STARTONENROLLED = "STARTONENROLLED";

    private ZelleUserProfile ZelleUserProfile;

    private Fragment currentFragment;

    /**
     * Returns the fragment created or restored in onCreate, so it is null before onCreate runs.
     */
    @Override
    protected Fragment getTargetFragment() {
        return currentFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setShowArrowOnToolbar(false);
        setContentView(R.layout.zelle_fragment_activity);

        getSupportActionBar().hide();
        // The lookup runs only when there is saved state, because on a first launch no fragment
        // with this tag can exist yet.
        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().findFragmentByTag(ZelleEnrollmentFragment.TAG);
        }
        // Null here means either a first launch or a restore that found nothing. The tag used in
        // the add is what lets the lookup above find this instance after the next recreation.
        if (currentFragment == null) {
            currentFragment = new ZelleEnrollmentFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.layout, currentFragment,
                    ZelleEnrollmentFragment.TAG).commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
