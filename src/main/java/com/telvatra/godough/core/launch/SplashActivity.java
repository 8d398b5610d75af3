/*
 * Launch activity that hands off at once. Started with EXTRA_FINISH, it just finishes. Otherwise
 * it asks FeatureNavigatorFascade for the LOGIN launch page, starts that page as a fresh task and
 * finishes itself.
 */
package com.telvatra.godough.core.launch;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractNoUserMenuActivity;
import com.telvatra.godough.core.navigation.FeatureNavigatorFascade;
import com.telvatra.godough.core.navigation.model.NavigationConfig;

public class SplashActivity extends AbstractNoUserMenuActivity {

  public static final String RESTART_APP = "RESTART_APP";

  public static final String EXTRA_FINISH = "EXTRA_FINISH";

  public static final int REQ_CODE_LOGIN = 3;
  public static final int RES_CODE_SETTINGS_CHG = 4;
  public static final int RES_CODE_DONE = 5;

  @Override
  protected Fragment getTargetFragment() {
    // No fragment is returned, since onCreate finishes this activity on every path.
    return null;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // GoDoughExceptionHandler's OFFLINE "Exit" sends EXTRA_FINISH to close the app.
    if (getIntent().getBooleanExtra(EXTRA_FINISH, false)) {
      finish();
      return;
    }

    final Intent nextIntent = FeatureNavigatorFascade.getLaunchPage(NavigationConfig.NavType.LOGIN, this);
    // CLEAR_TASK together with NEW_TASK removes every activity already in the task, so pressing
    // back on the login page cannot return to an earlier screen.
    nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

    startActivity(nextIntent);
    finish();
  }
}
