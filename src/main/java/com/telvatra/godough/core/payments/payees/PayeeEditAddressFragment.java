/*
 * Edits a payee's street address, city, state and ZIP as a child of a parent fragment that owns
 * the continue button. onCreateView binds the fields and builds the state spinner with a hint row
 * first, then loads the payee's stored values by integer key. getFragmentFieldValues writes those
 * values back under the same keys. The chosen state is kept as a code string in payeeState, which
 * the spinner listener and setStateSpinner update and which validation and the selected spinner
 * view read. setPayee must be called before the view is created.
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telvatra.android.commons.StatesUtil;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.adapters.GoDoughSpinnerArrayAdapter;
import com.telvatra.godough.core.payments.R;
import com.telvatra.godough.core.payments.model.AbstractPayee;
import com.telvatra.godough.core.widgets.ActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PayeeEditAddressFragment extends GoDoughFloatingActionButtonFragment implements AdapterView.OnItemSelectedListener {

	EditText payeeLine1;
	EditText payeeLine2;
	EditText payeeCity;
	/**
	 * Code of the chosen state, or null when none is chosen. Validation and getFragmentFieldValues
	 * use this value, not the spinner position.
	 */
	String payeeState;
	EditText payeeZip;
	private Spinner payeeStateSpinner;
	private StateSpinnerAdapter payeeStateAdapter;
	private AbstractPayee abstractPayee;

	public void setPayee(AbstractPayee abstractPayee) {
		this.abstractPayee = abstractPayee;
	}

	/**
	 * Compares the stored code with each adapter item, ignoring case, selects the first match and
	 * stores the adapter's own code. For example, a stored code in lower case selects its row, and
	 * payeeState takes the adapter's casing. A null code selects the hint row but leaves
	 * payeeState as it was. A code with no match changes nothing.
	 */
	private void setStateSpinner(String stateCode) {
		if (stateCode != null) {
			for (int i = 0; i < payeeStateAdapter.getCount(); i++) {
				StatesUtil.StateInfo stateInfo = payeeStateAdapter.getItem(i);
				if (stateCode.equalsIgnoreCase(stateInfo.getCode())) {
					payeeStateSpinner.setSelection(i);
					payeeState = stateInfo.getCode();
					break;
				}
			}
		} else {
			payeeStateSpinner.setSelection(0);
		}
		// Called for its side effect of setting inline field errors; the returned list is
		// discarded.
		getValidationString();
	}

	@Override
	public void clearFragmentUserInput() {
		payeeLine1.setText("");
		payeeLine2.setText("");
		payeeCity.setText("");
		payeeStateSpinner.setSelection(0);
		// Cleared directly because onItemSelected ignores position 0 and would not reset
		// payeeState.
		payeeState = null;
		payeeZip.setText("");

	}

	@Override
	public ActionButton getContinueActionButton() {
		return ((GoDoughFloatingActionButtonFragment) getParentFragment()).getContinueActionButton();
	}

	@Override
	public HashMap<Integer, String> getFragmentFieldValues() {

		HashMap<Integer, String> fragmentFields = new HashMap<Integer, String>();

		fragmentFields.put(128, payeeLine1.getText().toString());
		fragmentFields.put(256, payeeLine2.getText().toString());
		fragmentFields.put(512, payeeCity.getText().toString());
		fragmentFields.put(1024, payeeState);
		fragmentFields.put(2048, payeeZip.getText().toString());

		return fragmentFields;
	}

	@Override
	protected ArrayList<String> getValidationString() {
		ArrayList<String> validationString = new ArrayList<>();
		validateNonBlank(payeeLine1, getString(R.string.payments_warning_address), validationString);
		validateNonBlank(payeeCity, getString(R.string.payments_warning_city), validationString);
		validateNonBlank(payeeZip, getString(R.string.payments_warning_zip), validationString);
		// State gets no inline error here; buildSelectedView shows it on the selected spinner
		// view.
		if(payeeState == null || payeeState.length() == 0) {
			validationString.add("Payee state required");
		}

		return validationString.size() == 0 ? null : validationString;
	}

	/**
	 * Adds errorString to the list when the field is empty. Only when the payee has a value under
	 * key 1 does it also set that text as the field's inline error, or clear the error when the
	 * field is filled.
	 */
	private void validateNonBlank(EditText field, String errorString, ArrayList<String> validationString) {
		boolean invalidField = field.getText() == null || field.getText().length() == 0;
		if (invalidField) {
			validationString.add(errorString);
		}
		if(abstractPayee != null && abstractPayee.getValueForKey(1) != null) {
			field.setError(invalidField ? errorString : null);
		}
	}

	@Override
	public boolean isInputComplete() {
		// Completeness comes from the parent's aggregated child validation, not only from this
		// fragment.
		ArrayList<String> validationString = ((GoDoughFloatingActionButtonFragment) getParentFragment()).getChildValidationString();
		return validationString == null || validationString.size() == 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.payee_edit_address_fragment, container, false);
		payeeLine1 = ll.findViewById(R.id.payee_address1);
		payeeLine1.addTextChangedListener(continueTw);
		payeeLine2 = ll.findViewById(R.id.payee_address2);
		payeeCity = ll.findViewById(R.id.payee_city);
		payeeCity.addTextChangedListener(continueTw);
		payeeStateSpinner = ll.findViewById(R.id.payee_state_spinner);
		// The adapter must exist before setupUserData, because setStateSpinner iterates over it.
		setupStateSpinner();
		payeeZip = ll.findViewById(R.id.payee_zip);
		payeeZip.addTextChangedListener(continueTw);

		setupUserData();

		return ll;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		// Position 0 is the hint row and is ignored, so payeeState keeps its last real state.
		if (position > 0) {
			StatesUtil.StateInfo stateInfo = payeeStateAdapter.getItem(position);
			payeeState = stateInfo.getCode();
			Button actionButton = getContinueActionButton();
			if (actionButton != null) {
				actionButton.setEnabled(isInputComplete());
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}

	public void setupStateSpinner() {
		// The hint entry has a null code, so it never counts as a state. Placing it first makes
		// position 0 the hint, which is then flagged hidden from the list.
		StatesUtil.StateInfo stateHintAddressInfo = new StatesUtil.StateInfo(getString(R.string.lbl_payee_state_hint), null);
		ArrayList<StatesUtil.StateInfo> statesList = new ArrayList<>(Arrays.asList(stateHintAddressInfo));
		statesList.addAll(StatesUtil.getStates());
		payeeStateAdapter = new StateSpinnerAdapter(getActivity(), statesList, R.layout.payee_state_dropdown, R.layout.payee_state_selected);
		payeeStateAdapter.setDropDownViewResource(R.layout.payee_state_dropdown);
		payeeStateAdapter.setHideFirstRowInList(true);
		payeeStateSpinner.setAdapter(payeeStateAdapter);
		payeeStateSpinner.setOnItemSelectedListener(this);
	}

	/**
	 * The payee is dereferenced directly, so setPayee must come first. The state goes through
	 * setStateSpinner so that the spinner row and payeeState stay in step.
	 */
	public void setupUserData() {
		payeeLine1.setText((String) abstractPayee.getValueForKey(128));
		payeeLine2.setText((String) abstractPayee.getValueForKey(256));
		payeeCity.setText((String) abstractPayee.getValueForKey(512));
		setStateSpinner((String) abstractPayee.getValueForKey(1024));
		payeeZip.setText((String) abstractPayee.getValueForKey(2048));
	}

	private class StateSpinnerAdapter extends GoDoughSpinnerArrayAdapter<StatesUtil.StateInfo> {

		public StateSpinnerAdapter(Context context, List<StatesUtil.StateInfo> objects, int spinnerDropDownRow, int spinnerSelectedRow) {
			super(context, objects, spinnerDropDownRow, spinnerSelectedRow);
		}

		@Override
		public View buildDropDownView(int position, View convertView, ViewGroup parent) {
			View layout = getInflater().inflate(getDropDownResource(), parent, false);
			TextView shortName = layout.findViewById(R.id.payee_state_code);
			TextView longName = layout.findViewById(R.id.payee_state_name);
			shortName.setText(getItem(position).getCode());
			longName.setText(getItem(position).getName());
			return layout;
		}

		@Override
		public View buildSelectedView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getInflater().inflate(getSelectedResource(), parent, false);
			}

			TextView shortName = convertView.findViewById(R.id.payee_state_code);
			shortName.setText(getItem(position).getCode());

			// Checks payeeState rather than the displayed position, and only when the payee has a
			// value under key 1.
			if (abstractPayee != null && abstractPayee.getValueForKey(1) != null) {
				shortName.setError(payeeState == null || payeeState.length() == 0 ?
						getString(R.string.payments_warning_state) : null);
			}

			return convertView;
		}

	}
}
