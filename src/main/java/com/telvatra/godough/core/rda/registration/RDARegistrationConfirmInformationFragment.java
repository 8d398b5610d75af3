/*
 * Collects and confirms the user's name and email before registration continues. On the first view
 * creation with no data held, it starts a loader through the activity's loader manager and shows a
 * loading dialog. The loader callback stores the loaded RDAUserRegistrationData in info and calls
 * initUI, which fills in the email and attaches text watchers. Submitting writes the field values
 * into info and passes it to the activity, which must implement OnUserInformationEntered.
 */
package com.telvatra.godough.core.rda.registration;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;

import com.telvatra.android.commons.StringUtil;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.rda.R;
import com.telvatra.godough.core.rda.model.RDAUserRegistrationData;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.error.GoDoughException;

import java.util.ArrayList;

public class RDARegistrationConfirmInformationFragment extends GoDoughFloatingActionButtonFragment {

	public static final String TAG = RDARegistrationConfirmInformationFragment.class.getSimpleName();

	private EditText firstName;
	private EditText lastName;
	private EditText email;
	private EditText confirmemail;
	private ActionButton continueButton;

	private MatchingTextWatcher emailTw;

	private RDAUserRegistrationData info;

	public static interface OnCancelTerms {
		public void cancelTerms();
	}

	/**
	 * submitData casts the hosting activity to this interface, so any activity that hosts this
	 * fragment must implement it.
	 */
	public static interface OnUserInformationEntered {
		public void userInformationEntered(RDAUserRegistrationData info);
	}
	 /**
	  * Does nothing until data is loaded. Only the email is filled in from info; the name fields
	  * keep whatever was typed. All four fields get the shared continueTw watcher, and the confirm
	  * field also gets a MatchingTextWatcher.
	  */
	 private void initUI() {
		 if (info == null) {
			 return;
		 }
		 
	        updateControl(firstName);
	        updateControl(lastName);
	        email.setText(info.getEmail());
	        updateControl(email);
	        updateControl(confirmemail);
	        	        
	        confirmemail.addTextChangedListener(new MatchingTextWatcher(confirmemail));
	   
	    } 
	 
	 /**
	  * The reload action posts loadData to a Handler instead of calling it directly, so the reload
	  * runs on a later pass of the message loop rather than inside the callback.
	  */
	 private void loadData() {
		 RDAUserInformationLoaderCallbacks callback = new RDAUserInformationLoaderCallbacks(this, new AbstractActivity.SerializableRunnable() {

			@Override
			public void run() {
				Handler handler = new Handler();
		    	handler.post(new Runnable() {
					@Override
					public void run() {
						loadData();
					}
				});
				
			}
			 
		 });
		 	// Loads only when no data is held. initLoader with an id already in use reuses the
		 	// existing loader rather than starting a new one.
		 	if (info == null) {
		    	showLoadingDialog();
		    	getActivity().getSupportLoaderManager().initLoader(RDARegistrationFragmentActivity.USER_INFORMATION_LOADER, null, callback);
			 }
	 }
	 
	    /**
	     * Enables the field and attaches the continueTw watcher, so each edit runs it.
	     */
	    private void updateControl(EditText control) {
	        control.setEnabled(true);
	        control.addTextChangedListener(continueTw);	        
	    }

	    private boolean validateData() {
	    	if (firstName.getText().toString().equals("") ||
		    	lastName.getText().toString().equals("") ||
		    	email.getText().toString().equals("") ||
		    	confirmemail.getText().toString().equals("")) {
	    		return false;
	    	}
	    	
	    	if (!email.getText().toString().equals(confirmemail.getText().toString())) {
	    		return false;
	    	}
	    	
	    	return StringUtil.checkEmail(confirmemail.getText().toString()) && StringUtil.checkEmail(email.getText().toString());
	    }

	    @Override
		public ActionButton getContinueActionButton() {			
			return continueButton;
		}

		/**
		 * Unlike validateData, this collects every failed rule and does not check format. If both
		 * email fields are empty, two "required" errors are added but no mismatch error, since ""
		 * equals "".
		 */
		@Override
		protected ArrayList<String> getValidationString() {
			ArrayList<String> errors = new ArrayList<String>();
			
			if (firstName.getText().toString().equals("")) {
				errors.add("First Name required");
			}

			if (lastName.getText().toString().equals("")) {
				errors.add("Last Name required");
			}

			if (email.getText().toString().equals("")) {
				errors.add("Email required");
			}
			
			if (confirmemail.getText().toString().equals("")) {
				errors.add("Confirmation Email required");
			}
			
			if (confirmemail.getText().toString().equals(email.getText().toString()) == false) {
				errors.add(getString(R.string.rda_email_error));
			}
			
			return errors;
		}

		/**
		 * A mismatch is reported before a bad format; null means both checks passed.
		 */
		@Override
		public String matchingEditTw(EditText nextEditTw){
			if(!(email.getText().toString().equals(confirmemail.getText().toString()))){
				return "Email and Confirm Email do not match.";
			}
			if(!(StringUtil.checkEmail(confirmemail.getText().toString()) && StringUtil.checkEmail(email.getText().toString()))){    		
				return "Email format required.";
			}    		
			return null;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.rda_confirm_information_fragment, container, false);
	        firstName = (EditText)v.findViewById(R.id.edtFirstName);
	        lastName = (EditText)v.findViewById(R.id.edtLastName);
	        email = (EditText)v.findViewById(R.id.edtEmail);
	        confirmemail = (EditText)v.findViewById(R.id.edtConfirmEmail);	  
			continueButton = (ActionButton) v.findViewById(R.id.btn_continue);
			// Starts disabled; only the attached watchers or the base class can enable it.
			continueButton.setEnabled(false);
			
			continueButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submitData();
				}				
			});
			
			// With info already held on this instance, for example when the view is recreated, the
			// UI is set up at once without reloading.
			if (info == null) {
			    loadData();
			} else {
				initUI();
			}
			return v;
		}

		/**
		 * Changes the loaded info in place, so info must have been loaded before continue is
		 * pressed.
		 */
		protected void submitData() {
			info.setLastName(lastName.getText().toString());
			info.setFirstName(firstName.getText().toString());
			info.setEmail(email.getText().toString());

			hideKeyBoard();
			
			((OnUserInformationEntered)getActivity()).userInformationEntered(info);	
		}
		

		private class RDAUserInformationLoaderCallbacks extends GoDoughLoaderCallback<RDAUserRegistrationData> {

			private static final long serialVersionUID = 1L;

			public RDAUserInformationLoaderCallbacks(Fragment fragment,
					AbstractActivity.SerializableRunnable reloadAction) {
				super(fragment, reloadAction);
			}

			@Override
			public Loader<RDAUserRegistrationData> onCreateLoader(
					int id, Bundle args) {
				return new RDAUserRegistrationDataLoader(RDARegistrationConfirmInformationFragment.this.getActivity());
			}

			@Override
			public void onLoadComplete(Loader<RDAUserRegistrationData> loader, RDAUserRegistrationData data) {
				// Stores the data first, because initUI returns early while info is null; the
				// dialog is dismissed after the UI is set up.
				RDARegistrationConfirmInformationFragment.this.info = data;				
				RDARegistrationConfirmInformationFragment.this.initUI();
				RDARegistrationConfirmInformationFragment.this.dismissLoadingDialog();				
			}

			@Override
			public void onLoadError(Loader<RDAUserRegistrationData> loader,
					GoDoughException error) {
				// Shows the error through handleGeneralError, then reuses onLoadErrorHandled to
				// dismiss the loading dialog.
				handleGeneralError(error);
				onLoadErrorHandled(loader, error);
			}
			
			@Override
			public void onLoadErrorHandled(Loader<RDAUserRegistrationData> loader,
					GoDoughException error) {
				RDARegistrationConfirmInformationFragment.this.dismissLoadingDialog();
			}
		}		
}
