/*
 * Edit section with an account name field and an account number field, stored on the payee under
 * keys 65536 and 4096. setPayee must be called before the view is created, because onCreateView
 * fills both fields from the payee. Edits go to the shared text watcher. The save button and the
 * completeness check come from the parent fragment.
 */
package com.telvatra.godough.core.payments.payees;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.payments.R;
import com.telvatra.godough.core.payments.model.AbstractPayee;
import com.telvatra.godough.core.widgets.ActionButton;

import java.util.ArrayList;
import java.util.HashMap;

public class PayeeEditToAccountFragment extends GoDoughFloatingActionButtonFragment {
	EditText accountName;
	EditText accountNumber;

	private AbstractPayee abstractPayee;

	@Override
	public void clearFragmentUserInput() {
		accountName.setText("");
		accountNumber.setText("");
	}

	@Override
	public ActionButton getContinueActionButton() {
		return ((GoDoughFloatingActionButtonFragment) getParentFragment()).getContinueActionButton();
	}

	@Override
	public HashMap<Integer, String> getFragmentFieldValues() {

		HashMap<Integer, String> hashMap = new HashMap<Integer, String>();
		// The current text is returned even when empty, so a cleared field is sent as an empty
		// string rather than left out.
		hashMap.put(65536, accountName.getText().toString());
		hashMap.put(4096, accountNumber.getText().toString());

		return hashMap;
	}
	
	@Override
	protected ArrayList<String> getValidationString() {
		// Only the number is checked, and only for being missing or empty; an empty name passes.
		boolean error = (accountNumber.getText() == null || accountNumber.getText().length() == 0);
		ArrayList<String> validationList = new ArrayList<String>();
		if(error){
			validationList.add("Business account number required");
		}
		// The inline field error is set or cleared only when the payee has a non-null value for
		// key 1. The message list is built either way.
		if (abstractPayee != null &&  abstractPayee.getValueForKey(1) != null) {
			accountNumber.setError(error ? getString(R.string.payments_warning_business_account) : null);
		}
		return (validationList.size() == 0) ? null : validationList;
	}

	@Override
	public boolean isInputComplete() {
		// Asks the parent rather than this section, so the section is complete only when the
		// parent's list is null or empty.
		ArrayList<String> errors = ((GoDoughFloatingActionButtonFragment) getParentFragment()).getChildValidationString();
		return (errors == null || errors.size() == 0);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		LinearLayout layoutRelativeLayout =  (LinearLayout)inflater.inflate(R.layout.payee_edit_to_account_fragment, container, false);
		accountName = (EditText) layoutRelativeLayout.findViewById(R.id.payee_to_account_name);
		accountName.addTextChangedListener(continueTw);
		accountNumber = (EditText) layoutRelativeLayout.findViewById(R.id.payee_to_account_number);
		accountNumber.addTextChangedListener(continueTw);

		setupUserData();
		
		return layoutRelativeLayout;
	}

	public void setPayee(AbstractPayee abstractPayee){
		this.abstractPayee = abstractPayee;
	}

	public void setupUserData() {

		// setText with a null value shows empty text when the payee has nothing under that key.
		accountName.setText((String) abstractPayee.getValueForKey(65536));
		accountNumber.setText((String) abstractPayee.getValueForKey(4096));

	}
}
