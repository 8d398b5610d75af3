/*
 * Base callback for login requests: on success it closes the loading dialog and opens the landing
 * page, and on error it closes the dialog after the base callback has handled the exception. Both
 * steps are skipped when the fragment has no activity.
 */
package com.telvatra.godough.core.login;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.tasks.GoDoughTaskCallback;
import com.telvatra.godough.error.GoDoughException;

public abstract class GoDoughLoginTaskCallback<T> extends GoDoughTaskCallback<T> {

   private static final long serialVersionUID = 1L;

   public GoDoughLoginTaskCallback(Fragment fragment, AbstractActivity.SerializableRunnable runnable){
      super(fragment, runnable);
      this.frag = fragment;
      // Registers LoginExceptionHandler so that redirect errors from login calls go to their
      // screens.
      setFeatureExceptionHandlerCallBack(new LoginExceptionHandler());
   }
   
   @Override
   public void onSuccess(T result) {
      AbstractActivity activity = ((AbstractActivity) this.frag.getActivity());
      if(activity != null){
         activity.dismissLoadingDialog();
         activity.gotoLandingPage();
      }
   }
   
   @Override
   public boolean onError(GoDoughException exception) {
      // The base runs first and its result is returned unchanged; the dialog is closed only while
      // the fragment is attached.
      boolean result = super.onError(exception);
      AbstractActivity activity = ((AbstractActivity) this.frag.getActivity());
      if(activity != null){
         activity.dismissLoadingDialog();
      }
      return result;
   }

}
