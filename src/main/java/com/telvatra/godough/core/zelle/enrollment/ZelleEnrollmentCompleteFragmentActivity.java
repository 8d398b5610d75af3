/*
 * Hosts ZelleEnrollmentCompleteFragment in the zelle_fragment_activity layout with up navigation
 * off. It returns the fragment to AbstractActivity through getTargetFragment.
 */
package com.telvatra.godough.core.zelle.enrollment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.zelle.R;

public class ZelleEnrollmentCompleteFragmentActivity extends AbstractActivity {

  /**
   * Intent extra key that carries the ZelleOnetimePasswordSender the fragment displays.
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

    this.setContentView(R.layout.zelle_fragment_activity);
    this.setActionBarNavigationOn(false);

    this.setTitle(getString(R.string.zelle_send_money_with));

    // After recreation, the fragment manager has already restored the fragment under its tag, so
    // it is looked up rather than added twice. A new fragment is added only when none is found.
    if (savedInstanceState != null) {
      currentFragment = getSupportFragmentManager()
              .findFragmentByTag(ZelleEnrollmentCompleteFragment.TAG);
    }

    if (currentFragment == null) {
      currentFragment = new ZelleEnrollmentCompleteFragment();

      getSupportFragmentManager()
              .beginTransaction()
              .add(R.id.layout, currentFragment, ZelleEnrollmentCompleteFragment.TAG)
              .commit();
    }
  }

}
