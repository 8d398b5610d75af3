/*
 * Hosts the wires fragment found at R.id.wires and serves as its WireListener. When an activity it
 * started returns RESULT_OK, it sends WiresFragment.RELOAD_ACTION as a local broadcast, so each
 * registered wires fragment reloads. The RELOAD_LIST intent extra sets the flag the fragment reads
 * in onStart.
 */
package com.telvatra.godough.core.wires;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;

public class WiresFragmentActivity extends AbstractActivity implements WiresFragment.WireListener
{
  public static String RELOAD_LIST = "RELOAD_LIST";

  /** if true, the fragment reloads its list when it starts **/
  private boolean reloadData = false;

  @Override
  protected Fragment getTargetFragment()
  {
    return getSupportFragmentManager().findFragmentById(R.id.wires);
  }

  public boolean isReloadData()
  {
    return reloadData;
  }

  @Override
  public boolean isReloading()
  {
    return isReloadData();
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // The request code is not checked, so any successful result reloads every registered tab.
    if (RESULT_OK == resultCode)
    {
      LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
      Intent intent = new Intent();
      intent.setAction(WiresFragment.RELOAD_ACTION);
      localBroadcastManager.sendBroadcast(intent);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.wires_activity);
    setTitle(GoDoughApp.getUserSettings().getUserMenu().getWires().getText());

    ActionBar ab = getSupportActionBar();
    ab.setHomeButtonEnabled(true);

    // Read on every create: the intent survives recreation, so the flag does too.
    reloadData = getIntent().getBooleanExtra(RELOAD_LIST, false);
  }


  public void setReloadData(boolean reloadData)
  {
    this.reloadData = reloadData;
  }


  @Override
  public void updateTab(String label, int status)
  {

  }
}
