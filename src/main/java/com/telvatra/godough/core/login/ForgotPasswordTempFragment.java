/*
 * Second step of a password reset: the user enters a temporary token, plus a user id when they
 * already have a token, and the fragment checks it with the server. The delivery method, user id
 * and any prefilled reset token come from the hosting ForgotPasswordFragmentActivity. onCreateView
 * builds one of two layouts from the delivery method, and submitData picks the network path. In
 * "Already have Token" mode a reset authentication request runs first and its callback chains into
 * the token check; otherwise only the token check runs. A valid token moves the host on to its
 * next fragment; an invalid one offers a way back to the login screen.
 */
package com.telvatra.godough.core.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.login.model.PasswordResetAuthentication;
import com.telvatra.godough.core.login.model.PasswordResetTokenCheck;
import com.telvatra.godough.core.login.model.PasswordResetTokenCheckResponse;
import com.telvatra.godough.core.tasks.GoDoughSubmitTaskCallback;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.environment.fisettings.FISettingsFascade;
import com.telvatra.godough.error.GoDoughException;

import java.util.ArrayList;
import java.util.List;

public class ForgotPasswordTempFragment extends GoDoughFloatingActionButtonFragment {
   
   private static final long   serialVersionUID        = 1L;

   public static final String  TAG                     = ForgotPasswordTempFragment.class.getSimpleName();
   /**
    * Key under which the chosen delivery method is stored when the user leaves to open an email or
    * messaging app.
    */
   public static final String  FORGOT_PASSWORD_METHOD  = TAG + ".FORGOT_PASSWORD_METHOD";
   
   ActionButton continueBtn;

   /**
    * Looked up and shown only in "Already have Token" mode; in the other mode it stays null, so
    * every read of it depends on that mode.
    */
   private EditText etUserId;

   private EditText tokenEntry;

   /**
    * Compared as an exact, case-sensitive string: "Already have Token" and "Email" each get their
    * own handling, and any other value is treated as a message delivery.
    */
   private String deliveryMethod;
   
   public static ForgotPasswordTempFragment newInstance(){
      return new ForgotPasswordTempFragment();
   }

   /**
    * Stores the trimmed user id on the host activity, then sends a reset authentication built from
    * it and the institution number and shared secret from settings, flagged as having a token. On
    * success PasswordRequestCallback calls submitTokenCheck, so the loading dialog shown by
    * submitData stays up across both requests.
    */
   private void submitAuthRequestThenTokenCheck() {
      String userid = etUserId.getText().toString().trim();
      ((ForgotPasswordFragmentActivity)getActivity()).setUserid(userid);
      FISettingsFascade fiSettings = new FISettingsFascade(GoDoughApp.getApp());
      PasswordResetAuthentication authRequest = new PasswordResetAuthentication(userid, fiSettings.getFINumber(), fiSettings.getFISharedSecret());
      authRequest.setHasToken(true);
      // The runnable handed to the callback repeats this whole submission from the authentication
      // request, not just the step that failed.
      PasswordRequestCallback callback = new PasswordRequestCallback(this, new AbstractActivity.SerializableRunnable(){
            @Override
            public void run() {
               submitAuthRequestThenTokenCheck();
            }
         });
      ForgotPasswordRequestTask forgotPasswordRequestTask = new ForgotPasswordRequestTask(authRequest, callback);
      forgotPasswordRequestTask.execute();
   }
   
   /**
    * Sends the trimmed token; the result goes to PasswordResetTokenCheckCallback, whose runnable
    * repeats only the token check.
    */
   private void submitTokenCheck() {
      String enteredToken = tokenEntry.getText().toString().trim();
      PasswordResetTokenCheck tokenCheck = new PasswordResetTokenCheck(enteredToken);
      PasswordResetTokenCheckCallback callback = new PasswordResetTokenCheckCallback(this, new AbstractActivity.SerializableRunnable(){
         @Override
         public void run() {
            submitTokenCheck();
         }
      });
      new ForgotPasswordResetTokenCheckTask(tokenCheck, callback).execute();
   }
   
   private class PasswordRequestCallback extends GoDoughSubmitTaskCallback<Void> {

      public PasswordRequestCallback(Fragment frag, AbstractActivity.SerializableRunnable runnable) {
         super(frag, runnable);
      }

      @Override
      public void onProgressUpdate(Integer param) {
      }

      @Override
      public boolean onError(GoDoughException exception) {
         // Closes the loading dialog first, lets the base callback handle the exception, and shows
         // a generic error dialog with the exception message only when the base returns false. It
         // always reports the error as handled, and shows nothing if the fragment is detached.
         dismissLoadingDialog();
         AbstractActivity activity = ((AbstractActivity)getActivity());
         if(activity != null){
            if(!super.onError(exception)){
               activity.showDialog(getString(R.string.dg_error_title), exception.getMessage());
            }
         }
         return true;
      }
      
      @Override
      public void onSuccess(Void result) {
         // There is no dismissLoadingDialog here: the dialog stays up until the token check
         // callback finishes.
         submitTokenCheck();
      }

   }
   
   private class PasswordResetTokenCheckCallback extends GoDoughSubmitTaskCallback<PasswordResetTokenCheckResponse> {

      public PasswordResetTokenCheckCallback(Fragment frag, AbstractActivity.SerializableRunnable runnable) {
         super(frag, runnable);
      }

      @Override
      public void onProgressUpdate(Integer param) {
      }

      @Override
      public boolean onError(GoDoughException exception) {
         dismissLoadingDialog();
         AbstractActivity activity = ((AbstractActivity)getActivity());
         if(activity != null){
            if(!super.onError(exception)){
               activity.showDialog(getString(R.string.dg_error_title), exception.getMessage());
            }
         }
         return true;
      }
      
      @Override
      public void onSuccess(PasswordResetTokenCheckResponse result) {
         dismissLoadingDialog();
         // A valid token moves the host activity to its next fragment. An invalid one shows the
         // server message in an error dialog whose OK button starts LoginFragmentActivity with
         // FLAG_ACTIVITY_CLEAR_TOP, which closes the activities stacked above an existing login
         // screen in the task.
         if(result.isValidToken()) {
            ((ForgotPasswordFragmentActivity)getActivity()).showNextFragment();
         } else {
            AbstractActivity activity = ((AbstractActivity)getActivity());
            if(activity != null) {
               List<DialogUtil.ButtonInfo> buttons = new ArrayList<>();
               buttons.add(new DialogUtil.ButtonInfo(Dialog.BUTTON_POSITIVE, getString(R.string.btn_ok)));
               DialogUtil.DialogParams dialParams = new DialogUtil.DialogParams(getString(R.string.dg_error_title), result.getMessage(), buttons);
               dialParams.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
                  @Override
                  public void onDialogButtonClicked(DialogUtil.ButtonInfo clickedInfo) {
                     // Return to Login screen
                     Intent intent = new Intent(GoDoughApp.getApp(), LoginFragmentActivity.class);
                     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                     startActivity(intent);
                  }
                });
               activity.showDialog(dialParams);
            }
         }
      }
   }
   
   @Override
   public ActionButton getContinueActionButton() {
      return continueBtn;
   }

   @Override
   protected ArrayList<String> getValidationString() {
      ArrayList<String> errors = new ArrayList<String>();
      if (tokenEntry.getText().toString().trim().length() == 0) {
         errors.add("Token Missing");
      }
      if (deliveryMethod.equals("Already have Token") && etUserId.getText().toString().trim().length() == 0) {
         errors.add("User id Missing");
      }
      return errors;
   }

   protected void onContinueClicked() {
      // The token field goes to validInput, and submission happens only when it returns true.
      if(validInput(tokenEntry)){
         submitData();
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Read here and again in onCreateView, so the views are built from the host's current value.
      deliveryMethod = ((ForgotPasswordFragmentActivity)getActivity()).getDeliveryMethod();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View v = inflater.inflate(R.layout.forgot_password_temp_fragment, container, false);
      
      TextView tvTokenEntryDesc = (TextView) v.findViewById(R.id.token_entry_desc);
      View openAppSection = v.findViewById(R.id.open_app_section);
      TextView tvOpenApp = (TextView) v.findViewById(R.id.open_app_prompt);
      TextView btnOtherPasscode = (TextView) v.findViewById(R.id.btn_another_passcode);
     
      deliveryMethod = ((ForgotPasswordFragmentActivity)getActivity()).getDeliveryMethod();
      // Token holders see the user id field, prefilled from the host when it holds a non-empty
      // value; the open-app shortcut and the another-passcode link are hidden.
      if (deliveryMethod.equals("Already have Token")) {
         // The settings user name label is lower-cased into the description; without a label the
         // layout's default text stays.
         if (GoDoughApp.getSettings().getUserNameLabel() != null) {
            tvTokenEntryDesc.setText(getString(R.string.forgot_password_token_desc, GoDoughApp.getSettings().getUserNameLabel().toLowerCase()));
         }
         openAppSection.setVisibility(View.GONE);
         btnOtherPasscode.setVisibility(View.GONE);
         etUserId = (EditText) v.findViewById(R.id.user_id);
         etUserId.setVisibility(View.VISIBLE);
         String userid = ((ForgotPasswordFragmentActivity)getActivity()).getUserid();
         if (userid != null && !userid.isEmpty()) {
            etUserId.setText(userid);
         }
         if (GoDoughApp.getSettings().getUserNameLabel() != null) {
            etUserId.setHint(GoDoughApp.getSettings().getUserNameLabel());
         }
         etUserId.addTextChangedListener(continueTw);
      } else {
         // "Email" gets the email icon and wording; any other method gets the message icon, and
         // the prompt uses the messaging string.
         ImageView ivOpenAppIcon = (ImageView) v.findViewById(R.id.open_app_icon);
         ivOpenAppIcon.setImageResource(deliveryMethod.equals("Email") ? R.drawable.ic_email_black_24dp : R.drawable.ic_message_white_24dp);

         tvTokenEntryDesc.setText(getString(R.string.forgot_password_temp_desc, deliveryMethod.toLowerCase()));
         tvOpenApp.setText(getString(R.string.forgot_password_open_app_prompt, deliveryMethod.equals("Email") ? deliveryMethod.toLowerCase() : getString(R.string.forgot_password_messaging)));
         // Saves the delivery method under FORGOT_PASSWORD_METHOD, then opens a chooser over apps
         // in the email or messaging category so the user can read the token.
         openAppSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               GoDoughApp.storeFeatureSetting(FORGOT_PASSWORD_METHOD, deliveryMethod);
               Intent intent = new Intent(Intent.ACTION_MAIN);
               String intentCategory = deliveryMethod.equals("Email") ? Intent.CATEGORY_APP_EMAIL
                     : Intent.CATEGORY_APP_MESSAGING;
               intent.addCategory(intentCategory);
               startActivity(Intent.createChooser(intent, getString(R.string.login_choose_client_title, deliveryMethod.toLowerCase())));
            }
         });

         btnOtherPasscode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ((ForgotPasswordFragmentActivity)getActivity()).showFirstFragment();
            }
         });
      }

      tokenEntry = (EditText)v.findViewById(R.id.token_entry);

      tokenEntry.addTextChangedListener(continueTw);
      
      continueBtn = (ActionButton) v.findViewById(R.id.btn_continue);
      // A reset token held by the host fills the field and enables Continue at once; otherwise
      // Continue starts disabled.
      String resetToken = ((ForgotPasswordFragmentActivity)getActivity()).getResetToken();
      if (resetToken != null) {
         tokenEntry.setText(resetToken);
         continueBtn.setEnabled(true);
      } else {
         continueBtn.setEnabled(false);
      }
      
      continueBtn.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View v) {
            onContinueClicked();
         }});

      ActionButton cancelBtn = (ActionButton) v.findViewById(R.id.btn_cancel);
      // Cancel returns to LoginFragmentActivity with FLAG_ACTIVITY_CLEAR_TOP, the same as the OK
      // button in the invalid-token dialog.
      cancelBtn.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View arg0) {
            // Return to Login screen
            Intent intent = new Intent(GoDoughApp.getApp(), LoginFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
         }
      });
      
      TextView contactUsBtn = (TextView) v.findViewById(R.id.btn_contact_us);
      contactUsBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Intent intent = new Intent(GoDoughApp.getApp(), ContactUsFragmentActivity.class);
            startActivity(intent);
         }
      });
      
      return v;
   }

   protected void submitData() {
      // Shown before either path; the callbacks dismiss it on any error and after the token check
      // result.
      showLoadingDialog("Validating");
      if (deliveryMethod.equals("Already have Token")) {
         submitAuthRequestThenTokenCheck();
      } else {
         submitTokenCheck();
      }
   }

}
