/*
 * Lets the user enter one phone number, an optional extension and a phone type, and stores them as
 * a one-entry phone list on the recollect data before processMFA runs. The number counts as valid
 * only when exactly ten digits remain after formatting characters are removed, and that same digit
 * string is what gets sent.
 */
package com.telvatra.godough.core.login;

import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.telvatra.godough.core.login.model.MFAPhone;
import com.telvatra.godough.core.widgets.ActionButton;

import java.util.ArrayList;

/**
 * Collects the phone number (with extension and type) that goes with the new security questions,
 * then submits everything collected.
 */
public class MFARecollectPhoneNumbersFragment extends MFARecollectAbstractFragment {

	private static final long serialVersionUID = 1L;
	/**
	 * Required digit count, checked after non-digits are stripped, so "(123) 456-7890" passes with
	 * 10.
	 */
	private static final int PHONE_NUMBER_DIGITS = 10;

	private EditText phoneNumber;
	private EditText extension;
	private Spinner phoneType;
	private ActionButton submitButton;

	private String getPhoneNumberDigits() {
		// Drops every non-digit, including what the US formatting watcher inserts; "+1 (123)
		// 456-7890" yields "11234567890", eleven digits, and fails validation.
		return phoneNumber.getText().toString().replaceAll("[^0-9]", "");
	}

	@Override
	public ActionButton getContinueActionButton() {
		return submitButton;
	}

	@Override
	protected ArrayList<String> getValidationString() {
		ArrayList<String> messages = new ArrayList<String>();
		// An empty list means the input is valid; otherwise it holds the field name to report.
		if (getPhoneNumberDigits().length() != PHONE_NUMBER_DIGITS) {
			messages.add("Phone Number");
		}
		return messages;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getActivity().setTitle(R.string.security_title);
		View view = inflater.inflate(R.layout.mfa_recollect_phone_fragment, container, false);
		phoneNumber = (EditText) view.findViewById(R.id.phone_number);
		phoneNumber.addTextChangedListener(new PhoneNumberFormattingTextWatcher("US"));
		phoneNumber.addTextChangedListener(continueTw);
		extension = (EditText) view.findViewById(R.id.phone_extension);

		phoneType = (Spinner) view.findViewById(R.id.phone_type);
		ArrayAdapter<MFAPhone.PhoneType> adapter = new ArrayAdapter<MFAPhone.PhoneType>(getActivity(),
				R.layout.spinner_item_1_line_selected, R.id.text1, MFAPhone.PhoneType.values());
		adapter.setDropDownViewResource(R.layout.spinner_item_1_line_dropdown);
		phoneType.setAdapter(adapter);
		// Preselecting by ordinal works because the adapter lists PhoneType.values() in
		// declaration order, so spinner position equals ordinal.
		phoneType.setSelection(MFAPhone.PhoneType.Mobile.ordinal());

		submitButton = (ActionButton) view.findViewById(R.id.btn_submit);
		submitButton.setEnabled(isInputComplete());
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitData();
			}
		});
		return view;
	}

	protected void submitData() {
		if (validInput(submitButton)) {
			MFAPhone phone = new MFAPhone();
			phone.setNumber(getPhoneNumberDigits());
			String ext = extension.getText().toString().trim();
			// A blank or whitespace-only extension is sent as null, not as an empty string.
			phone.setExtension(ext.isEmpty() ? null : ext);
			// Stores the spinner position, which is the PhoneType ordinal for the same reason as
			// the preselection above.
			phone.setType(phoneType.getSelectedItemPosition());
			ArrayList<MFAPhone> phones = new ArrayList<MFAPhone>();
			phones.add(phone);
			getMfaRecollect().setPhones(phones);
			processMFA();
		}
	}
}
