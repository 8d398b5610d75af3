/*
 * Collects a user ID and a password in a dialog that cannot be cancelled, and passes both strings
 * to a DialogOnClick callback. getInstance puts the callback into the fragment arguments, and
 * onCreate reads it back before onCreateDialog builds the AlertDialog through getCustomDialog and
 * buildView. One TextWatcher is shared by both fields and enables the Continue button only while
 * neither field is empty. Pressing Done on the keyboard in the password field calls the same
 * callback and then dismisses the dialog.
 */
package com.telvatra.godough.core.prefmenu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.R;

import java.io.Serializable;

public class BiometricLoginDialog extends DialogFragment{
	EditText userId;
	EditText password;
	Button submitButton;
	DialogOnClick dialogOnClick;
	/**
	 * getInstance stores the callback in the argument bundle under this key, and onCreate reads it
	 * back with the same key.
	 */
	private static final String ONCLICK_LISTENER = "ONCLICK_LISTENER";
	
	/**
	 * Listener that listens for changes in the edit text fields,
	 * to enable or disable the continue button
	 */
	public TextWatcher continueTw = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		   
		    // The positive button only exists once the AlertDialog has been created, so it is
		    // fetched here on the first text change. The Done handler depends on this field having
		    // been set.
		    if(submitButton == null) submitButton = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
			submitButton.setEnabled(isInputComplete());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Do nothing
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Do nothing
		}
		
	};
	
	/**
	 * Builds the view for this Dialog
	 */
	private View buildView(Context context){
		LinearLayout ll = new LinearLayout(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		ll = (LinearLayout) inflater.inflate(
				R.layout.biometrics_credentials_dialog, ll, false);
		
		TextView textView = (TextView) ll.findViewById(R.id.tvDescription);
		textView.setText(context.getString(R.string.preferences_biometric_login_message, GoDoughApp.getSettings().getShortPasswordLabel()));
		
		userId = (EditText) ll.findViewById(R.id.etxtUserId);
		
		// The visible-password variation together with the no-suggestions flag shows the user ID
		// as plain text with no keyboard suggestions.
		userId.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		userId.addTextChangedListener(continueTw);
		
		password = (EditText)ll.findViewById(R.id.etxtPwd);
		// text watcher to enable continue button once the userid& password are provided
		password.addTextChangedListener(continueTw);
		
		//Handling done button click from keyboard
		password.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Done submits only after a text change has fetched the button and enabled it. Any
				// other case falls through and does nothing.
				if(actionId == EditorInfo.IME_ACTION_DONE && submitButton != null && submitButton.isEnabled()){
					dialogOnClick.onClick(userId.getText().toString(), password.getText().toString());
					// Closes the dialog as Continue does.
					dismiss();
				}
				
				// Every editor action is consumed, including actions other than Done and any Done
				// press that was ignored above.
				return true;
			}
		} );
		
		// Each hint is replaced only when its label is non-null; otherwise the layout's own hint
		// stays.
		if(GoDoughApp.getSettings().getUserNameLabel()!=null)userId.setHint(GoDoughApp.getSettings().getUserNameLabel());
		if(GoDoughApp.getSettings().getPasswordLabel()!=null)password.setHint(GoDoughApp.getSettings().getPasswordLabel());
		
		
		return ll;
	}
	public static BiometricLoginDialog getInstance(DialogOnClick dialogOnClick) {
		Bundle bundle = new Bundle();
		// The callback has to be Serializable to go into the Bundle.
		bundle.putSerializable(ONCLICK_LISTENER, dialogOnClick);
		BiometricLoginDialog loginDialog = new BiometricLoginDialog();
		loginDialog.setArguments(bundle);
		return loginDialog;
	}
	/**
	 * Checks that userId & password is not empty
	 */
	private boolean isInputComplete() {
		// Whitespace counts as input, because the text is not trimmed.
		if (!TextUtils.isEmpty(userId.getText().toString()) && !TextUtils.isEmpty(password.getText().toString()))
			return true;
		else
			return false;
	}
	
	public Dialog getCustomDialog(){
		FragmentActivity context = getActivity();
		// With no attached activity, no dialog is built and onCreateDialog returns null.
		if (context != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setCancelable(false);
			builder.setTitle(R.string.preferences_biometric_login_title);
			builder.setView(buildView(context));
			// This listener does nothing. The button still closes the dialog, and the callback is
			// never called.
			builder.setNegativeButton(R.string.preferences_biometric_Cancel, new DialogInterface.OnClickListener() {
			     
			    public void onClick(DialogInterface dialog, int whichButton) {

			    }
			});
			
			builder.setPositiveButton(R.string.preferences_biometric_continue, new DialogInterface.OnClickListener() {
			     
			    public void onClick(DialogInterface dialog, int whichButton) {
			    	
			    	// The raw field text is passed on. The AlertDialog then dismisses itself after
			    	// this handler returns.
			    	dialogOnClick.onClick(userId.getText().toString(), password.getText().toString());
			    }
			});
			return builder.create();
		}
		return null;
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// The callback is read before the dialog and its button handlers exist. Instances must
		// come from getInstance, because getArguments is null otherwise.
		dialogOnClick = (DialogOnClick) getArguments().getSerializable(ONCLICK_LISTENER);
		super.onCreate(savedInstanceState);
		// This fragment-level setting goes with the builder's setCancelable(false), so neither
		// back nor an outside touch closes the dialog.
		setCancelable(false);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return getCustomDialog();
	}

	public interface DialogOnClick extends Serializable{
		public void onClick(String username, String password);
	}
}
