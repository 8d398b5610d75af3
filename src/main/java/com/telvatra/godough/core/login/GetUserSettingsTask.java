/*
 * Background task that loads user settings through UserSettingsUtils. Its result is always true,
 * so it tells the callback nothing about what was loaded.
 */
package com.telvatra.godough.core.login;

import com.telvatra.godough.core.tasks.AbstractTask;
import com.telvatra.godough.core.tasks.Callback;
import com.telvatra.godough.core.util.UserSettingsUtils;

public class GetUserSettingsTask extends AbstractTask<Void, Boolean> {

   public GetUserSettingsTask(Callback<Boolean> callback) {
      super(callback);
   }

   @Override
   protected Boolean performInBackground(Void... params) {
      UserSettingsUtils.getUserSettings();
      return true;
   }
}
