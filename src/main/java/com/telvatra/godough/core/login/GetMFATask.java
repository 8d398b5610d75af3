/*
 * Background task that fetches the MFA state through MobileApiLogin and returns it as the task
 * result for its callback.
 */
package com.telvatra.godough.core.login;

import com.telvatra.godough.core.login.model.MFA;
import com.telvatra.godough.core.tasks.AbstractTask;
import com.telvatra.godough.core.tasks.Callback;

public class GetMFATask extends AbstractTask<Object, MFA> {

   public GetMFATask(Callback<MFA> runnable) {
      super(runnable);
   }

   @Override
   protected MFA performInBackground(Object... params) {
      MobileApiLogin mobileApiLogin = new MobileApiLogin();
      return mobileApiLogin.getMFA();
   }
}
