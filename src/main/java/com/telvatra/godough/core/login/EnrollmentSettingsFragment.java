/*
 * Collects a phone number and a carrier for enrollment and passes both to the host activity.
 * onCreateView wires three things: a carrier spinner fed by the activity's list, with a
 * placeholder row at index 0; a phone field that is reformatted as a US number on every edit; and
 * a continue button kept disabled until isInputComplete agrees. It asks for phone-state
 * permission, and once that is granted, populatePhoneInfo prefills the number and picks the
 * carrier whose name appears in the network operator name. Continue checks the input with
 * getValidationString, and submitData hands the carrier and the number to
 * OnAcceptEnrollmentSettings.
 */
package com.telvatra.godough.core.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.GoDoughPermissionHandler;
import com.telvatra.godough.core.PermissionHelperImpl;
import com.telvatra.godough.core.login.model.Carrier;
import com.telvatra.godough.core.widgets.ActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EnrollmentSettingsFragment extends GoDoughFloatingActionButtonFragment implements
        AdapterView.OnItemSelectedListener {
    /**
     * onRequestPermissionsResult matches this code to tell this permission's result apart from
     * others.
     */
    private static final int REQUEST_PHONE_STATE_PERMISSION = 200;
    private static final String PHONE_STATE_PERMISSION = "android.permission.READ_PHONE_STATE";
    private static final long serialVersionUID = 1L;
    public final static String TAG = EnrollmentSettingsFragment.class
            .getSimpleName();

    private EditText phoneNumber;
    private Spinner providerSpinner;
    /**
     * Comes from the host activity's getCarriers, and the placeholder row is inserted into this
     * same list object.
     */
    List<Carrier> carriers;
    private GoDoughCarrierArrayAdapter carrierAdapter;
    /**
     * Null until the user selects a row other than the placeholder at position 0;
     * getValidationString rejects a null carrier.
     */
    private Carrier carrier;
    /**
     * Kept across populatePhoneInfo calls, so when no row matches, the spinner goes back to the
     * last matched index, or to the placeholder at 0 on the first call.
     */
    private int selectedCarrier = 0;
    ActionButton continueBtn;
    GoDoughPermissionHandler gph;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.enrollment_settings_fragment,
                container, false);
        carriers = ((EnrollmentFragmentActivity) getActivity()).getCarriers();

        providerSpinner = (Spinner) v.findViewById(R.id.provider);
        providerSpinner.setOnItemSelectedListener(this);

        continueBtn = (ActionButton) v.findViewById(R.id.btn_continue);
        // Starts disabled; the text watcher and onItemSelected re-evaluate it after each change.
        continueBtn.setEnabled(false);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinueClicked();
            }
        });

        phoneNumber = (EditText) v.findViewById(R.id.phone_number);
        phoneNumber.addTextChangedListener(new TextWatcher() {
            private boolean isAfterTextChanged;


            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // setText below fires this watcher again, and the flag turns that nested call into
                // a no-op so the text is formatted once and no loop arises.
                if (!isAfterTextChanged) {
                    isAfterTextChanged = true;
                    phoneNumber.setText(updatePhoneNumber(s.toString()));

                    // Puts the cursor after the reformatted text so further digits are added at
                    // the end.
                    phoneNumber.setSelection(phoneNumber.getText().length());

                    isAfterTextChanged = false;
                    // Runs after the flag is cleared, so the button state reflects the formatted
                    // text.
                    continueBtn.setEnabled(isInputComplete());
                }

            }
        });

        carrierAdapter = new GoDoughCarrierArrayAdapter(getActivity(), carriers);
        carrierAdapter.setHideFirstRowInList(true);

        // The list must hold at least one carrier, since get(0) is read before anything is
        // inserted; the name check stops a second placeholder from being added when the view is
        // created again on the same list.
        if (!getString(R.string.answer).equals(carriers.get(0).getName())) {
            Carrier defaultCarrier = new Carrier();
            defaultCarrier.setName(getString(R.string.answer));
            carriers.add(0, defaultCarrier);
        }

        providerSpinner.setAdapter(carrierAdapter);

        // Passes in any handler built by an earlier onCreateView of this instance; on the first
        // call gph is null.
        gph = GoDoughPermissionHandler.newInstance(
                new PermissionHelperImpl(this), gph);

        // No new request is made while a permission dialog is already showing. If
        // requestPermission returns true, the phone info is filled at once; otherwise
        // onRequestPermissionsResult fills it later.
        if (!gph.isPermissionDialogOpen()) {
            if (gph.requestPermission(null, PHONE_STATE_PERMISSION,
                    REQUEST_PHONE_STATE_PERMISSION)) {
                populatePhoneInfo();
            }
        }

        v.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key release, so one back press cancels once; returning false leaves
                // the event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before cancelTerms runs, and the cast requires the
                    // host activity to implement OnCancelTerms.
                    imm.hideSoftInputFromWindow(phoneNumber.getWindowToken(), 0);
                    ((OnCancelTerms) getActivity()).cancelTerms(false);
                }
                return false;
            }
        });
        return v;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view,
            int position, long l) {
        // Position 0 is the placeholder and is ignored, so carrier keeps its last real choice; the
        // upper bound guards against positions past the adapter's end.
        if (position > 0 && position < carrierAdapter.getCount()) {
            carrier = carrierAdapter.getItem(position);
            continueBtn.setEnabled(isInputComplete());
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @SuppressLint("MissingPermission")
    private void populatePhoneInfo() {
        TelephonyManager tMgr = (TelephonyManager) getActivity()
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Upper-cased with a fixed locale so the contains match below does not depend on the
        // device language.
        String carrierStr = tMgr.getNetworkOperatorName().toUpperCase(
                Locale.US);

        if (tMgr.getLine1Number() != null) {
            // Get 10 digits phone number
            String number = tMgr.getLine1Number().trim();
            String first = "1";
            // Drops a leading country code 1, so "15551234567" becomes "5551234567"; setText then
            // runs the watcher, which formats it.
            if (number.startsWith(first)) {
                number = number.substring(first.length());
            }
            phoneNumber.setText(number);
        }

        // A carrier the user has already chosen wins over the network operator name.
        if (carrier != null) {
            carrierStr = carrier.getName();
        }

        // The first row whose name is contained in carrierStr, ignoring case, wins; for example,
        // operator "ABC WIRELESS" matches a row named "Abc". The placeholder at 0 is tested too.
        for (int i = 0; i < carrierAdapter.getCount(); i++) {
            if (carrierStr.toUpperCase(Locale.US).contains(
                    carrierAdapter.getItem(i).getName().toUpperCase(Locale.US))) {
                selectedCarrier = i;
                break;
            }
        }

        // The spinner's selection listener, onItemSelected, then sets carrier for any row above 0.
        providerSpinner.setSelection(selectedCarrier);
    }

    @Override
    protected ArrayList<String> getValidationString() {
        ArrayList<String> message = new ArrayList<String>();
        // Counts digits only, so "(555) 123-4567" yields 10 and passes, while fewer than 10 digits
        // adds the message.
        String phoneNumberStr = phoneNumber.getText().toString().trim()
                .replaceAll("[^0-9]", "");

        if (phoneNumberStr.length() < 10) {
            message.add("Phone Number Incomplete or Missing");
        }

        if (carrier == null) {
            message.add("Please select Provider");
        }
        return message;
    }

    protected void onContinueClicked() {
        // When validInput is false, nothing is sent and the keyboard is hidden.
        if (validInput(phoneNumber)) {
            submitData();
        } else {
            hideKeyBoard();
        }
    }

    protected void submitData() {
        // Sends the field text as formatted, not the digits-only string used in validation.
        String phoneNumberStr = phoneNumber.getText().toString();
        ((OnAcceptEnrollmentSettings) getActivity()).acceptSettings(carrier,
                phoneNumberStr);
    }

    /**
     * The input is stripped, then each remaining character is fed to a fresh US as-you-type
     * formatter, and the output after the last one is returned. Empty input, or input that strips
     * to nothing such as a lone "1", returns null.
     */
    public String updatePhoneNumber(final String originalNumber) {
        String number = null;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        AsYouTypeFormatter formatter = phoneUtil
                .getAsYouTypeFormatter("US");
        if (originalNumber.length() > 0) {
            // Remove a leading 0 or 1 and all non-digit characters
            String tempNumber = originalNumber.replaceAll(
                    "(^[0?])|(^[1?])|([^\\d.])", "");

            if (tempNumber != null) {
                for (int i = 0; i < tempNumber.length(); i++) {
                    number = formatter.inputDigit(tempNumber.charAt(i));
                }
            }
            formatter.clear();
        }
        return number;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PHONE_STATE_PERMISSION:
                // Only the first entry of each array is checked, and gph decides from the grant
                // result whether to go on.
                if (permissions.length > 0 && grantResults.length > 0
                        && permissions[0].equals(PHONE_STATE_PERMISSION)
                        && gph.handleRequestPermission(grantResults[0], null,
                                false)) {
                    populatePhoneInfo();
                }
                break;
        }
    }

    /**
     * submitData casts getActivity() to this interface, so the host activity must implement it.
     */
    public interface OnAcceptEnrollmentSettings {

        public void acceptSettings(Carrier carrier, String phoneNumber);
    }
}
