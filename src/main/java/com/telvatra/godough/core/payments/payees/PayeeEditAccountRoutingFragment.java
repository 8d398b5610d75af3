/*
 * Edits a payee's account number, routing number and account type as a child of a parent fragment
 * that owns the continue button and gathers child validation. onCreateView binds the views, builds
 * two index-aligned lists for the type spinner, then loads the payee's stored values, so setPayee
 * must be called before the view is created. Spinner selections ask the parent whether input is
 * complete to enable the button. getFragmentFieldValues returns the entered values under the same
 * integer keys used to read the payee.
 */
package com.telvatra.godough.core.payments.payees;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.adapters.GoDoughSpinnerArrayAdapter;
import com.telvatra.godough.core.payments.R;
import com.telvatra.godough.core.payments.model.AbstractPayee;
import com.telvatra.godough.core.payments.model.PayeeFieldMap;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.widgets.GoDoughSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayeeEditAccountRoutingFragment extends GoDoughFloatingActionButtonFragment implements AdapterView.OnItemSelectedListener {

	/**
	 * Index into accountTypes and accountTypeLabels. Index 0 is the hint row and means no type is
	 * chosen, which validation rejects.
	 */
	private Integer accountTypePosition = 0;

	EditText accountNumber;
	EditText routingNumber;

	private GoDoughSpinner accountTypeSpinner;
	private GoDoughSpinnerArrayAdapter<String> adapter;
	private ArrayList<String> accountTypes;
	private ArrayList<String> accountTypeLabels;
	private AbstractPayee abstractPayee;

	public void setPayee(AbstractPayee abstractPayee) {
		this.abstractPayee = abstractPayee;
	}

	/**
	 * Keeps both lists index-aligned. Index 0 holds the hint label and an empty type value. Each
	 * map entry then adds its key to accountTypes and its resolved string resource to
	 * accountTypeLabels at the same index, in the map's iteration order, so a spinner position
	 * maps directly into accountTypes.
	 */
	private void setupSpinnerValues() {
		accountTypeLabels = new ArrayList<String>();
		accountTypeLabels.add(getString(R.string.lbl_payee_account_type_hint));

		accountTypes = new ArrayList<String>();
		accountTypes.add("");
		for (Map.Entry<String, Integer> entry : PayeeFieldMap.payeeAccountTypeStrings.entrySet()) {
			accountTypes.add(entry.getKey());
			accountTypeLabels.add(getString(entry.getValue().intValue()));
		}

		adapter = new PayeeAccountTypeArrayAdapter(getActivity(), accountTypeLabels);
		adapter.setHideFirstRowInList(true);
		accountTypeSpinner.setAdapter(adapter);
	}

	@Override
	public void clearFragmentUserInput() {
		accountNumber.setText("");
		routingNumber.setText("");
		accountTypeSpinner.setSelection(0);
		this.accountTypePosition = 0;
	}

	@Override
	public ActionButton getContinueActionButton() {
		// Casts the parent fragment, so this fragment must be hosted as a child of a
		// GoDoughFloatingActionButtonFragment.
		return ((GoDoughFloatingActionButtonFragment)getParentFragment()).getContinueActionButton();
	}

	@Override
	public HashMap<Integer, String> getFragmentFieldValues() {

		HashMap<Integer, String> fragmentFields = new HashMap<Integer, String>();

		fragmentFields.put(16384, accountNumber.getText().toString());
		fragmentFields.put(8192, routingNumber.getText().toString());
		// With no type chosen, position 0 yields the empty string. After choosing the second
		// listed type, position 2 yields the second key from the map.
		fragmentFields.put(32768, accountTypes.get(accountTypePosition));

		return fragmentFields;
	}

	@Override
	protected ArrayList<String> getValidationString() {
		ArrayList<String> validationString = new ArrayList<String>();

		boolean invalidAccountNumber = accountNumber.getText() == null || accountNumber.getText().length() == 0;
		if (invalidAccountNumber) {
			validationString.add("Payee account number required");
		}
		boolean invalidRoutingNumber = routingNumber.getText() == null || routingNumber.getText().length() == 0;
		if (invalidRoutingNumber) {
			validationString.add("Payee routing number required");
		}
		boolean invalidAccountType = accountTypePosition == 0;
		if (invalidAccountType) {
			validationString.add("Payee account type required");
		}

		// Inline field errors are set only when the payee has a value under key 1. Otherwise only
		// the message list is built.
		if (abstractPayee != null && abstractPayee.getValueForKey(1) != null) {
			accountNumber.setError(invalidAccountNumber ? getString(R.string.payments_warning_account_number) : null);
			routingNumber.setError(invalidRoutingNumber ? getString(R.string.payments_warning_routing_number) : null);
		}

		// Returns null rather than an empty list when every field is filled; isInputComplete
		// treats both as complete.
		return validationString.size() == 0 ? null : validationString;
	}

	@Override
	public boolean isInputComplete() {
		// Completeness is judged by the parent's aggregated child validation, not only this
		// fragment's checks.
		ArrayList<String> validationString = ((GoDoughFloatingActionButtonFragment)getParentFragment()).getChildValidationString();
		return validationString == null || validationString.size() == 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.payee_edit_account_routing_fragment, container, false);
		// set up spinner stuff
		accountTypeSpinner = ll.findViewById(R.id.payee_account_type);
		accountTypeSpinner.setOnItemSelectedListener(this);
		// The lists must exist before setupUserData, which looks up the stored type in
		// accountTypes.
		setupSpinnerValues();

		accountNumber = ll.findViewById(R.id.payee_account_number);
		accountNumber.addTextChangedListener(continueTw);
		routingNumber = ll.findViewById(R.id.payee_routing_number);
		routingNumber.addTextChangedListener(continueTw);

		setupUserData();

		return ll;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		// Only real types are stored. The hint row and out-of-range positions leave the current
		// value unchanged.
		if(position > 0 && position < accountTypes.size()) {
			this.accountTypePosition = position;
			Button actionButton = getContinueActionButton();
			if(actionButton != null) {
				actionButton.setEnabled(isInputComplete());
				// Redrawing makes buildSelectedView refresh the account type error now that a type
				// is chosen.
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}

	public void setupUserData() {
		accountNumber.setText((String) abstractPayee.getValueForKey(16384));
		routingNumber.setText((String) abstractPayee.getValueForKey(8192));

		// A stored type that is not in the list leaves the spinner and accountTypePosition where
		// they were.
		String accountType = (String) abstractPayee.getValueForKey(32768);
		if (accountTypes.contains(accountType)){
			accountTypePosition = accountTypes.indexOf(accountType);
			accountTypeSpinner.setSelection(accountTypePosition);
		}
	}

	public class PayeeAccountTypeArrayAdapter extends GoDoughSpinnerArrayAdapter<String> {

		public PayeeAccountTypeArrayAdapter(Context context, List<String> objects) {
			super(context, objects, R.layout.spinner_item_1_line_dropdown, R.layout.spinner_item_1_line_selected_nopadding);
		}

		@Override
		public View buildDropDownView(int position, View convertView, ViewGroup parent) {

			View layout = getInflater().inflate(getDropDownResource(), parent, false);
			TextView typeText = (TextView) layout.findViewById(R.id.text1);
			typeText.setText(getItem(position));

			return layout;
		}

		@Override
		public View buildSelectedView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = getInflater().inflate(getSelectedResource(), parent, false);
			}

			TextView typeText = (TextView) convertView.findViewById(R.id.text1);
			typeText.setText(getItem(position));

			// Mirrors the text fields: the error is shown only when the payee has a value under
			// key 1, and only while no type is chosen.
			if(abstractPayee != null && abstractPayee.getValueForKey(1) != null) {
				typeText.setError(accountTypePosition == 0 ? getString(R.string.payments_warning_account_type) : null);
			}

			return convertView;
		}

	}
}
