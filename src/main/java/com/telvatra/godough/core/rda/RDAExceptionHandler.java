/*
 * Turns a redirect error into navigation to the RDA registration screens. The exception message is
 * upper-cased with the US locale, so case mapping does not depend on the device locale, and is
 * then mapped to a redirect type. Three types start RDARegistrationFragmentActivity with a
 * REDIRECT_TO target and finish the current activity.
 */
package com.telvatra.godough.core.rda;

import android.content.Intent;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughExceptionHandler;
import com.telvatra.godough.core.model.GoDoughRedirect;
import com.telvatra.godough.core.rda.registration.RDARegistrationFragmentActivity;
import com.telvatra.godough.error.GoDoughRedirectException;

import java.util.Locale;

public class RDAExceptionHandler implements GoDoughExceptionHandler.FeatureExceptionHandlerCallBack {

  @Override
  public boolean handleExceptions(AbstractActivity activity, GoDoughRedirectException e) {
    if (activity != null) {
      GoDoughRedirect goDoughRedirect =
          new GoDoughRedirect(GoDoughRedirect.RedirectType.getEnum(e.getMessage().toUpperCase(Locale.US)));

      Intent intent;
      // Both terms cases use REDIRECT_TO 1 and differ only in EXTRA_IS_TANDC_COLLECT; registration
      // uses 2 and sets no such extra.
      switch (goDoughRedirect.getRedirect()) {
        case RDATERMSANDCONDITIONS:
          intent = new Intent(GoDoughApp.getApp(), RDARegistrationFragmentActivity.class);
          intent.putExtra("REDIRECT_TO", 1);
          intent.putExtra("EXTRA_IS_TANDC_COLLECT", false);
          break;
        case RDACOLLECTTERMSANDCONDITIONS:
          intent = new Intent(GoDoughApp.getApp(), RDARegistrationFragmentActivity.class);
          intent.putExtra("REDIRECT_TO", 1);
          intent.putExtra("EXTRA_IS_TANDC_COLLECT", true);
          break;
        case RDAREGISTRATION:
          intent = new Intent(GoDoughApp.getApp(), RDARegistrationFragmentActivity.class);
          intent.putExtra("REDIRECT_TO", 2);
          break;
        default:
          // Returns false for any other redirect type, and for a null activity, leaving the
          // exception unhandled here.
          return false;
      }
      activity.startActivity(intent);
      activity.finish();
      return true;
    }
    return false;
  }
}
