/*
 * Screen for entering a new phone number or email to add as a Zelle alias. The entry field has two
 * watchers: the base continueTw, and contactFormatWatcher, which flags an inline error while the
 * text is neither a ten-digit phone number nor an email. On continue, phone input is reduced to
 * digits and email input is trimmed. The result then goes to the host activity's
 * requestVerificationCode.
 */
package com.telvatra.godough.core.zelle.common.profile;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telvatra.android.commons.StringUtil;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.enrollment.ZelleOTPSenderTask;
import com.telvatra.godough.core.zelle.model.ZelleOnetimePasswordSender;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZelleProfileAliasAddFragment extends GoDoughFloatingActionButtonFragment {

    public static String TAG = ZelleProfileAliasAddFragment.class.getSimpleName();
    EditText participantContact;
    ZelleOnetimePasswordSender zelleOnetimePasswordSender;
    ActionButton continueBtn;
    private ZelleOTPSenderTask submitTask;
    private boolean editMode = false;

    /**
     * Accepts input that passes either the phone rule below or StringUtil.checkEmail.
     */
    private boolean isValidContact(String contact) {
        boolean isEmail = StringUtil.checkEmail(contact);
        return (contact != null && (isValidPhone(contact) || isEmail));
    }

    private boolean isValidPhone(String phone) {

        // A phone number must have exactly ten digits after all non-digits are stripped, and no
        // ASCII letter anywhere. "(555) 123-4567" passes; "+1 555 123 4567" has eleven digits and
        // fails; "555123456a7" has ten digits but fails on the letter.
        boolean isPhone = phone.trim().replaceAll("[^0-9]", "").length() == 10;
        Pattern p = Pattern.compile("[a-zA-Z]");
        Matcher m = p.matcher(phone);
        boolean b = m.find();
        if (isPhone && b == false)
            return true;

        return false;

    }

    public TextWatcher contactFormatWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {


            // Runs after every edit and clears the error once the text is valid, so the message
            // always tracks the current input.
            if (!isValidContact(participantContact.getText().toString())) {
                participantContact.setError(getString(R.string.zelle_email_phone_format_error));
            } else {
                participantContact.setError(null);
            }
        }
    };

    @Override
    public ActionButton getContinueActionButton() {
        return continueBtn;
    }

    @Override
    protected ArrayList<String> getValidationString() {
        ArrayList<String> validationArray = new ArrayList<>();
        // The empty check runs first, so an empty field yields the message without reaching the
        // phone and email checks.
        if (TextUtils.isEmpty(participantContact.getText()) || !isValidContact(participantContact.getText().toString())) {
            validationArray.add("Valid Phone number or email required");
        }

        return validationArray;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // editMode stays false unless the launching intent carries EDITMODE.
        if(getActivity().getIntent().hasExtra("EDITMODE")){
            editMode = getActivity().getIntent().getBooleanExtra("EDITMODE", false);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.zelle_profile_alias_add, container, false);
        continueBtn = (ActionButton) view.findViewById(R.id.btn_continue);

        continueBtn.setEnabled(false);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires the host activity to implement OnProfileWizard; any other host throws
                // ClassCastException here.
                OnProfileWizard activity = (OnProfileWizard) getActivity();
                String contact = participantContact.getText().toString();
                boolean isPhone = isValidPhone(contact);
                String cleanContact = contact.trim();
                if (isPhone) {
                    // Phone input is sent as digits only, so "(555) 123-4567" becomes
                    // "5551234567"; email input is only trimmed.
                    cleanContact = cleanContact.replaceAll("[^0-9]", "");
                }
                activity.requestVerificationCode(cleanContact);
            }
        });
        // participantContact is assigned after the click listener is set; the listener reads it
        // only on a click, once the view exists.
        participantContact = (EditText) view.findViewById(R.id.participant_entry);
        participantContact.addTextChangedListener(continueTw);
        participantContact.addTextChangedListener(contactFormatWatcher);

        return view;
    }
}
