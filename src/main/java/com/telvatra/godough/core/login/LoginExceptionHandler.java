/*
 * Turns a login redirect exception into navigation: the exception message names a redirect type,
 * and each known type starts its screen and finishes the current activity. Credential and MFA
 * redirects carry their settings as data in the intent. The return value tells the caller whether
 * the redirect was handled.
 */
package com.telvatra.godough.core.login;

import android.content.Intent;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughExceptionHandler;
import com.telvatra.godough.core.login.model.MFA;
import com.telvatra.godough.core.login.twofactor.TwoFactorFragmentActivity;
import com.telvatra.godough.core.model.CredentialsChangeSettings;
import com.telvatra.godough.core.model.GoDoughRedirect;
import com.telvatra.godough.error.GoDoughRedirectException;
import com.telvatra.godough.error.GoDoughRedirectWDataException;

import java.util.Locale;

public class LoginExceptionHandler implements GoDoughExceptionHandler.FeatureExceptionHandlerCallBack {

   @Override
   public boolean handleExceptions(AbstractActivity activity, GoDoughRedirectException gde) {
      boolean handled = false;
      // Upper-cased with Locale.US so that the lookup does not change with the device language,
      // for example a Turkish locale turning "i" into a dotted capital I.
      GoDoughRedirect.RedirectType type = GoDoughRedirect.RedirectType.getEnum(gde.getMessage().toUpperCase(Locale.US));
      boolean dataOnStack = (gde instanceof GoDoughRedirectWDataException);

      GoDoughRedirect redirect = new GoDoughRedirect(type);
      // Data exists only on GoDoughRedirectWDataException; for a plain redirect it is null, and
      // only the CREDENTIALS and MFA cases cast it.
      Object data = (dataOnStack ? ((GoDoughRedirectWDataException) gde).getBundle() : null);
      
      switch (redirect.getRedirect()) {
         case TOUCHIDENROLLMENT:
            activity.startActivityAndFinish(BiometricEnrollmentFragmentActivity.class);
            handled = true;
            break;
         case EMAILCHANGE:
            activity.startActivityAndFinish(EmailAddressFragmentActivity.class);
            handled = true;
            break;
         case SELFENROLLMENT:
            activity.startActivityAndFinish(EnrollmentFragmentActivity.class);
            handled = true;
            break;
         case TFA:
            activity.startActivityAndFinish(TwoFactorFragmentActivity.class);
            handled = true;
            break;
         case TERMSANDCONDITIONS:
            activity.startActivityAndFinish(TermsAndConditionsFragmentActivity.class);
            handled = true;
            break;
         case CREDENTIALS:
            CredentialsChangeSettings credChangeSettings = (CredentialsChangeSettings)data;
            Intent intent = new Intent(GoDoughApp.getApp(), PasswordChangeFragmentActivity.class);
            intent.putExtra("EXTRA_PASSWORD_CHANGE_SETTINGS", credChangeSettings);
            activity.startActivity(intent);
            activity.finish();
            handled = true;
            break;
         // A challenged MFA opens the challenge screen; one that needs details or a phone
         // collected opens the recollect screen; otherwise login goes straight to the landing page
         // without finishing the activity here.
         case MFA:
            MFA mfa = (MFA) data;
            if(mfa.isChallenged()){
               intent = new Intent(GoDoughApp.getApp(), MFAChallengeFragmentActivity.class);
            }
            else if (mfa.isCollect() || mfa.isCollectPhone()) {
               intent = new Intent(GoDoughApp.getApp(), MFARecollectActivity.class);
            }
            else {
               activity.gotoLandingPage();
               handled = true;
               break;
            }
            intent.putExtra("EXTRA_MFA", mfa);
            activity.startActivity(intent);
            activity.finish();
            handled = true;
            break;
         // Types not listed stay unhandled, so false goes back to the caller.
         default:
            break;
      }
      
      return handled;
   }

}
