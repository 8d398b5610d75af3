/*
 * Hosts ZelleActivityRequestResponseFragment under a pending-request title with a toolbar back
 * arrow, both set before super.onCreate. The fragment is looked up by tag, so after recreation the
 * restored instance is reused instead of a second one being added.
 */
package com.telvatra.godough.core.zelle.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.zelle.R;

public class ZelleActivityRequestResponseActivity extends AbstractActivity {

  /**
   * Intent extra key under which the fragment reads its ZelleActivity.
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
    setTitle(R.string.zelle_pending_request);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.zelle_fragment_activity);
    currentFragment = getSupportFragmentManager().findFragmentByTag(ZelleActivityRequestResponseFragment.TAG);
    if (currentFragment == null) {
      currentFragment = new ZelleActivityRequestResponseFragment();
      getSupportFragmentManager().beginTransaction().add(R.id.layout, currentFragment, ZelleActivityRequestResponseFragment.TAG).commit();
    }
  }
}
