/*
 * Hosts ZelleActivitySendCancelFragment under a pending-payment title with a back arrow, both set
 * before super.onCreate. The fragment is found by its tag, or on first creation added to
 * R.id.layout, and getTargetFragment returns that instance.
 */
package com.telvatra.godough.core.zelle.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.zelle.R;

public class ZelleActivitySendCancelActivity extends AbstractActivity {

  private Fragment currentFragment;

  @Override
  protected Fragment getTargetFragment() {
    return currentFragment;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setShowArrowOnToolbar(true);
    setTitle(R.string.zelle_pending_payment);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.zelle_fragment_activity);
    currentFragment = getSupportFragmentManager().findFragmentByTag(ZelleActivitySendCancelFragment.TAG);
    if (currentFragment == null) {
      currentFragment = new ZelleActivitySendCancelFragment();
      getSupportFragmentManager().beginTransaction().add(R.id.layout, currentFragment, ZelleActivitySendCancelFragment.TAG).commit();
    }
  }
}
