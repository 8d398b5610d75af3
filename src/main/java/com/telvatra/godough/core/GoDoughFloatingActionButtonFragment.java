package com.telvatra.godough.core;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.telvatra.godough.core.model.FiSettings;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.QuickNavMessage;
import com.telvatra.godough.core.widgets.ActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base for fragments with a floating action button. Subclasses report missing required fields
 * through getValidationString(), and the continue button and error Snackbar are driven by that
 * list.
 */
public abstract class GoDoughFloatingActionButtonFragment extends GoDoughFragment {
	public static final String QUICKNAVTRANSFERS = "transfers";
	public static final String QUICKNAVDEPOSITS = "deposits";
	public static final String QUICKNAVBILLPAY = "billpay";
	public static final String QUICKNAVPAYMENTS = "payments";


	public GoDoughAccount extraAccount = null;

	protected abstract ArrayList<String> getValidationString();
	
	/**
	 * @return ArrayList<String> containing elements only when validation
	 * on the fragment fails, otherwise returns empty ArrayList.
	 */
	public ArrayList<String> getChildValidationString() {

		return getValidationString();

	}

	/**
	 * get the map of current input values in the fragment.
	 * 
	 * @return
	 */
	public HashMap<Integer, String> getFragmentFieldValues () {
		return new HashMap<Integer, String>();
	}

	/**
	 * set the global user input values saved in this fragment to null
	 */
	public void clearFragmentUserInput() {
	}

	/**
	 * Determine if input is complete in individual fragments and enable  FAB click
	 * 
	 * @return true if input complete
	 */
	public boolean isInputComplete() {
		ArrayList<String> validationString = getValidationString();
		// A null list and an empty list both count as complete.
		return validationString == null || validationString.size() == 0;
	}

	/**
	 * Highlight the child button of the FAB in individual fragments.
	 * 
	 * @return the button which should change colors
	 */
	public ActionButton getContinueActionButton() {
		return null;
	}

	protected FloatingActionButton fab;

	/**
	 * Makes sure the input is valid when the FAB is clicked.
	 *
	 * @param v the view that should be reflected off of (a view currently onscreen).
	 * @return true if valid input
	 */
	public boolean validInput(View v) {
		ArrayList<String> validationString = getValidationString();
		// Labels are joined into one message. For example, ["Amount", "Date"] gives "Required
		// fields missing: Amount and Date".
		if ( (validationString == null) || (validationString.size() == 0)) return true;
		String error;
		if (validationString.size() == 1){
			error = "Required fields missing: " + validationString.get(0);
		}else if (validationString.size() == 2){
			error="Required fields missing: "+validationString.get(0)+" and "+validationString.get(1);
		}else {
			error="Required fields missing: ";
			for (int i=0; i< (validationString.size() - 1);i++){
				error += validationString.get(i)+", ";
			}
			error +=" and "+validationString.get(validationString.size()- 1 );
		}
		// v must be attached to the on-screen hierarchy, because Snackbar looks for its parent
		// from it.
		Snackbar.make(v, error, Snackbar.LENGTH_LONG).show();
		return false;
	}

	private CoordinatorLayout topLevelView;

	public void hideKeyBoard() {
		// The fragment must be attached, since getActivity() is dereferenced. Nothing happens when
		// no view has focus.
		View view = getActivity().getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager)GoDoughApp.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void openKeyBoard() {
		View view = getActivity().getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager)GoDoughApp.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * Enables the continue button once the input is complete.
	 */
	public TextWatcher continueTw = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			Button continueButton = getContinueActionButton();
			if (continueButton != null)
				continueButton.setEnabled(isInputComplete());
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};
	
	/**
	 * Subclasses return an error for the given field, or null to clear it.
	 */
	public String matchingEditTw(EditText et) {
		return null;
	}
	
	/**
	 * Shows the error from matchingEditTw on the watched field and clears it once the method
	 * returns null.
	 */
	public class MatchingTextWatcher implements TextWatcher {
		EditText activeView;

		public MatchingTextWatcher(EditText view) {
			this.activeView = view;
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			String errorMessage = matchingEditTw(activeView);

			if (errorMessage != null) {
				activeView.setError(errorMessage);
			} else {
				activeView.setError(null);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}


	}
	
	/**
	 * Position of a given account in this list
	 * @param accountToSelect
	 * @param accountList
	 * @return position in list
	 */
	public int getAccountPosition(GoDoughAccount accountToSelect, List<GoDoughAccount> accountList) {
		// Position 0 means both "first item" and "not found". So position 0 is checked by ID
		// before falling through to the name lookup.
		int returnVals = 0;
		if (accountToSelect != null){
			// by ID
			returnVals = getAccountPositionById(accountToSelect.getId(), accountList);
			if (returnVals == 0 && !(accountToSelect.getId() != null && !accountList.isEmpty() && accountToSelect.getId().equals(accountList.get(0).getId()))){
				//if not found by ID now try by name
				returnVals = getAccountStartsWith(accountToSelect.getName(), accountList);
			}
		}
		return returnVals;
	}

	/**
	 * Position of a given account in this list
	 *
	 * @param accountToSelectId
	 * @param accountList
	 * @return position in list
	 */
	public int getAccountPositionById(String accountToSelectId, List<GoDoughAccount> accountList) {
		int returnVals = 0;
		if (accountToSelectId != null) {
			// by ID
			for (int i = 0; i < accountList.size(); i++) {
				// If IDs repeat, the last matching position wins.
				if ((accountList.get(i).getId() != null) && (accountList.get(i).getId().equals(accountToSelectId))) {
					returnVals = i;
				}
			}
		}
		return returnVals;
	}

	/**
	 * Position of the account whose name starts with the given name; 0 if none is found
	 * or the match is ambiguous.
	 * 
	 * @param accountName
	 * @param accountList
	 * @return position in list
	 */
	public int getAccountStartsWith(String accountName, List<GoDoughAccount> accountList) {
		int returnVals = 0;
		boolean multipleFound = false;
		boolean found = false;
		if (accountName != null) {
			// Only the searched name is trimmed, not the list names. A blank name matches every
			// non-null name, so it is ambiguous whenever two or more names match.
			accountName = accountName.trim();
			for (int i = 0; i < accountList.size(); i++) {
				if ((accountList.get(i).getName() != null) && (accountList.get(i).getName().startsWith(accountName))) {
					// the first match is kept; any later match makes it ambiguous
					if(!found) {
						returnVals = i;
						found = true;
					}else{
						multipleFound = true;
					}
				}
			}
		}
		// Example: searching "Checking" against "Savings", "Checking 1", "Checking 2" finds two
		// matches and returns 0.
		return multipleFound ? 0 : returnVals;
	}

	/**
	 * This Methods is used to pass an Account from the dashboard quick nav item.
	 * 
	 * @param account
	 */
	public void setFromAccount(GoDoughAccount account){
		// Set from a dashboard quick nav item. Subclasses read it to preselect an account.
		this.extraAccount = account;
	}
	
	/**
	 * Show a message when no account is found for a quick nav item, based upon the QuickNavMessage settings
	 * @param activity
	 * @param type
	 * @param checkAccountOnFile
	 */
	public void accountNotFoundDialog(AbstractActivity activity, String type, String checkAccountOnFile) {

	    String message = null;
		// When the settings are absent, no message is shown.
		FiSettings fiSettings = ((FiSettings) GoDoughApp.retrieveFeatureSettings("com.telvatra.godough.core.model.FI_SETTINGS"));
		if(fiSettings != null) {
			final QuickNavMessage nav = fiSettings.getQuickNavMessage();
			if(nav != null && activity != null) {
				// type must be non-null, because a string switch on null throws. Unknown types
				// leave message null, so no Toast is shown.
				switch (type) {
					case QUICKNAVDEPOSITS:
						if (nav.getQuickNavDepositsMessageEnabled()) {
							if (nav.getQuickNavDepositsMessage() != null && nav.getQuickNavDepositsMessage().length() >0  ) {
								message = nav.getQuickNavDepositsMessage();
							} else {
								// An enabled message that is blank falls back to the default text.
								// getString needs the fragment attached.
								message = getString(R.string.incontext_nav_account_notfound);
							}
						}
						break;
					case QUICKNAVTRANSFERS:
						if (nav.getQuickNavTransfersMessageEnabled()) {
							if (nav.getQuickNavTransfersMessage() != null && nav.getQuickNavTransfersMessage().length() > 0) {
								message = nav.getQuickNavTransfersMessage();
							} else {
								message = getString(R.string.incontext_nav_account_notfound);
							}
						}
						break;
					case QUICKNAVBILLPAY:
					// Bill pay and payments share the bill pay message and its enabled flag.
					case QUICKNAVPAYMENTS:
						if (nav.getQuickNavBillPayMessageEnabled()) {
							if (nav.getQuickNavBillPayMessage() != null && nav.getQuickNavBillPayMessage().length() > 0) {
								message = nav.getQuickNavBillPayMessage();
							} else {
								message = getString(R.string.incontext_nav_account_notfound);
							}
						}
						break;
				}

				if( message != null){
					Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

    
}
