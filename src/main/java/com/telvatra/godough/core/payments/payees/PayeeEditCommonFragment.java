/*
 * Builds and checks the shared part of a payee edit form: name, nickname, phone number and, for
 * payees that carry key 131072, an account spinner. Callers must call setNewPayee and setPayee
 * before the view is created, because onCreateView reads both. onCreateView wires the fields and
 * fills them through setupUserData, then starts an account loader. The loader's completion fills
 * the spinner adapter, if setupAccountAdapter has created one, and restores a selection.
 * Validation and field values are read by the parent GoDoughFloatingActionButtonFragment, which
 * decides whether input is complete.
 */
package com.telvatra.godough.core.payments.payees;

import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.content.Loader;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.adapters.GoDoughAccountSpinnerArrayAdapter;
import com.telvatra.godough.core.adapters.GoDoughSpinnerArrayAdapter;
import com.telvatra.godough.core.fragments.dialogs.ProgressDialogFragment;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.payments.R;
import com.telvatra.godough.core.payments.model.AbstractPayee;
import com.telvatra.godough.core.payments.model.PayeeFieldMap;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.error.GoDoughException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class PayeeEditCommonFragment extends GoDoughFloatingActionButtonFragment implements AdapterView.OnItemSelectedListener {
    public final static String TAG = PayeeEditCommonFragment.class.getSimpleName();


    private EditText payeeName;
    private EditText payeeNickname;
    private EditText payeePhoneNumber;
    private ImageView payeeTypeIcon;
    private TextView payeeType;
    private AbstractPayee abstractPayee;
    private Spinner accountsSpinner;
    private GoDoughSpinnerArrayAdapter<GoDoughAccount> accountAdapter;
    private List<GoDoughAccount> accountList;
    private boolean newPayee = false;
    private GoDoughAccount selectedAccount;

    /**
     * Ten digits, the first of them 2 to 9: "2125551234" matches, while "1125551234" and the
     * nine-digit "212555123" do not.
     */
    private Pattern phonePattern = Pattern.compile("^[2-9][0-9]{9}$");



    @Override
    public void clearFragmentUserInput() {
        payeeName.setText("");
        payeeNickname.setText("");
        payeePhoneNumber.setText("");
        accountsSpinner.setSelection(0);
        // Clearing selectedAccount is needed because picking the placeholder at position 0 in
        // onItemSelected never resets it.
        selectedAccount = null;
    }

    @Override
    public ActionButton getContinueActionButton() {
        // Assumes the parent fragment is a GoDoughFloatingActionButtonFragment; any other parent
        // throws ClassCastException.
        return ((GoDoughFloatingActionButtonFragment) getParentFragment()).getContinueActionButton();
    }

    @Override
    public HashMap<Integer, String> getFragmentFieldValues() {
        HashMap<Integer, String> fieldValues = new HashMap<>();
        fieldValues.put(2, payeeName.getText().toString());
        fieldValues.put(4, payeeNickname.getText().toString());
        fieldValues.put(64, payeePhoneNumber.getText().toString().trim().replaceAll("[^0-9]", ""));
        if(selectedAccount != null)
            fieldValues.put(262144, selectedAccount.getId());
        return fieldValues;
    }

    @Override
    protected ArrayList<String> getValidationString() {
        ArrayList<String> error = new ArrayList<String>();

        if (payeeName.getText() == null || payeeName.getText().length() == 0) {
            error.add("Payee name required");
        }
        boolean phoneInvalid = payeePhoneNumber.getText() == null || payeePhoneNumber.getText().length() == 0 || !isPhoneNumberValid();
        if (phoneInvalid){
            error.add("Payee Phone Number Required");
        }

        // The inline phone warning is shown only when editing an existing payee. For a new payee
        // only the text watcher's length error appears.
        if(!newPayee)
            payeePhoneNumber.setError(phoneInvalid ? getString(R.string.payments_warning_phone) : null);

        if (error.size() == 0) {
            return null;
        }
        return error;
    }

    @Override
    public boolean isInputComplete() {
        // Asks the parent for the combined child validation, so this fragment is complete only
        // when every sibling form is valid too.
        ArrayList<String> validationErrors = ((GoDoughFloatingActionButtonFragment) getParentFragment()).getChildValidationString();
        return validationErrors == null || validationErrors.size() == 0;
    }
    public boolean isPhoneNumberValid(){
        // Only digits are checked, so "(555) 123-4567" is matched against phonePattern as
        // "5551234567".
        return phonePattern.matcher(payeePhoneNumber.getText().toString().trim().replaceAll("[^0-9]","")).matches();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout parent = (LinearLayout) inflater.inflate(R.layout.payees_edit_common_fragment, container, false);

        payeeTypeIcon = parent.findViewById(R.id.payee_type_icon);
        payeeName = parent.findViewById(R.id.payee_name);
        // Each tag is the payee field key that setFieldValue reads. Tags must be set before
        // setupUserData runs below.
        payeeName.setTag(2);
        // The name can be typed only for a new payee; an existing payee's name is shown read-only.
        if(newPayee)
            payeeName.addTextChangedListener(continueTw);
        else
            payeeName.setEnabled(false);
        payeeNickname = parent.findViewById(R.id.payee_nickname);
        payeeNickname.setTag(4);
        payeeType = parent.findViewById(R.id.payee_method);
        payeeType.setVisibility(newPayee ? View.GONE : View.VISIBLE);

        payeePhoneNumber = parent.findViewById(R.id.payee_phone_number);
        payeePhoneNumber.addTextChangedListener(continueTw);
        payeePhoneNumber.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
            String newString;

            // The error is checked on the separator-stripped text before super reformats it. An
            // empty field clears the error, so "required" is reported only by getValidationString.
            public void afterTextChanged(Editable text) {
                newString = PhoneNumberUtils.stripSeparators(text.toString());
                if(newString.length() != 0 && !phonePattern.matcher(newString).matches())
                    payeePhoneNumber.setError(getString(R.string.payments_phone_length_error));
                else
                    payeePhoneNumber.setError(null);
                super.afterTextChanged(text);
            }

            public void onTextChanged(CharSequence text, int start, int before, int count) {}

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        });
        payeePhoneNumber.setTag(64);
        accountsSpinner = (Spinner) parent.findViewById(R.id.accounts);
        accountsSpinner.setOnItemSelectedListener(this);
        accountsSpinner.setTag(131072);

        // Runs after all views and tags exist, because it writes into them and may attach the
        // spinner adapter that the loader later fills.
        setupUserData();

        // The loader is started only on a fresh creation; after recreation the activity's
        // LoaderManager keeps the existing loader with id 1.
        if(savedInstanceState == null){
            initAccountListLoader();
            initAccountListLoader();// Called twice on purpose
        }

        return parent;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is the placeholder, so it never becomes selectedAccount; the upper bound
        // guards against a position beyond the adapter's current items.
        if (position > 0 && position < accountAdapter.getCount()) {// The accountAdapter hides the first (placeholder) item
            selectedAccount = accountAdapter.getItem(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Moves focus to the phone field when it is showing an error, for example one set by
        // getValidationString for an existing payee.
        if(payeePhoneNumber.getError() != null)
            payeePhoneNumber.requestFocus();
    }

    public void setNewPayee(boolean newPayee) {
        this.newPayee = newPayee;
    }

    public void setPayee(AbstractPayee payee) {
        abstractPayee = payee;
    }

    public void setupUserData() {
        if (abstractPayee != null) {
            setFieldValue(payeeName);
            setFieldValue(payeeNickname);
            setFieldValue(payeePhoneNumber);
            // The type is lowercased once so the map lookup and the "company" check agree
            // regardless of the payee's casing.
            String payee_type_lowercase = abstractPayee.getPayeeType().toLowerCase();

            if (PayeeFieldMap.payeeMethodStrings.containsKey(payee_type_lowercase))
                payeeType.setText(getString(PayeeFieldMap.payeeMethodStrings.get(payee_type_lowercase)));
            else
                payeeType.setVisibility(View.GONE);

            if("company".equalsIgnoreCase(payee_type_lowercase))
                payeeTypeIcon.setImageResource(R.drawable.ic_business_black_24dp);

            if(abstractPayee.isFieldInList(131072)){
                setupAccountAdapter();
                // Covers an account chosen before the view was rebuilt; the adapter may still hold
                // no loaded accounts at this point.
                if(selectedAccount != null)
                    accountsSpinner.setSelection(accountAdapter.getPosition(selectedAccount));
            }
        }
    }

    /**
     * Shows the progress dialog, then registers callbacks on the activity's LoaderManager under id
     * 1. initLoader reuses an existing loader with that id instead of starting a new one.
     */
    private void initAccountListLoader(){
        showChildLoading();
        // Handed to GoDoughLoaderCallback; when run, it posts a fresh initAccountListLoader to the
        // main handler rather than calling it inline.
        AbstractActivity.SerializableRunnable runnable = new AbstractActivity.SerializableRunnable(){
            private static final long serialVersionUID = 1L;

            public void run() {
                new Handler().post(new Runnable(){
                    @Override
                    public void run() {
                        initAccountListLoader();
                    }
                });
            }
        };

        GoDoughLoaderCallback loaderCallback = new GoDoughLoaderCallback<List<GoDoughAccount>>(this, runnable) {
            @Override
            public Loader<List<GoDoughAccount>> onCreateLoader(int id, Bundle args) {
                return new PaymentsPayeesAccountsLoader(getActivity());
            }


            @Override
            public void onLoadComplete(Loader<List<GoDoughAccount>> listLoader, List<GoDoughAccount> accounts) {
                dismissChildLoadingDialog();
                GoDoughAccount placeholder = new GoDoughAccount();
                placeholder.setName(getString(R.string.lbl_default_account));
                // The list is rebuilt with the placeholder first, so loaded accounts start at
                // position 1, matching the adapter's hidden first row.
                accountList = new ArrayList<GoDoughAccount>(Arrays.asList(placeholder));
                accountList.addAll(accounts);
                // Nothing to show unless setupAccountAdapter has already created the adapter.
                if(accountAdapter == null)
                    return;
                accountAdapter.clear();
                accountAdapter.addAll(accountList);
                accountAdapter.notifyDataSetChanged();
                if(selectedAccount != null) {// The user selected an account while we were fetching this information
                    accountsSpinner.setSelection(accountAdapter.getPosition(selectedAccount));
                }else{// Advance to existing account
                    // With no user choice yet, the payee's stored account is looked up by id in
                    // the new list, and both the spinner and selectedAccount are moved to it.
                    GoDoughAccount selected = (GoDoughAccount) abstractPayee.getValueForKey(131072);
                    if(selected != null){
                        int position = getAccountPositionById(selected.getId(), accountList);
                        selectedAccount = accountAdapter.getItem(position);
                        accountsSpinner.setSelection(position);
                    }
                }
            }



            @Override
            public void onLoadError(Loader<List<GoDoughAccount>> listLoader, GoDoughException ex) {
                handleGeneralError(ex);
                // The dialog is dismissed through onLoadErrorHandled, so both paths share one
                // cleanup.
                onLoadErrorHandled(listLoader, ex);
            }

            @Override
            public void onLoadErrorHandled(Loader<List<GoDoughAccount>> listLoader, GoDoughException ex) {
                dismissChildLoadingDialog();
            }

            @Override
            public void onLoaderReset(Loader<List<GoDoughAccount>> arg0) {
            }
        };
        getActivity().getSupportLoaderManager().initLoader(1, null, loaderCallback);
    }

    private void setFieldValue(EditText editText){
        // Only fields present on the payee are overwritten; absent keys leave the EditText as it
        // is.
        if(abstractPayee.isFieldInList((Integer)editText.getTag()))
            editText.setText((String) abstractPayee.getValueForKey((Integer)editText.getTag()));
    }

    private void setupAccountAdapter(){
        // The adapter is created once and then reused, so later loads only replace its contents.
        // It starts with an empty list; onLoadComplete fills it.
        if(abstractPayee != null && abstractPayee.isFieldInList(131072)) {
            if(accountAdapter == null){
                accountList = new ArrayList<GoDoughAccount>();
                GoDoughAccount placeholder = new GoDoughAccount();
                placeholder.setName(getString(R.string.lbl_default_account));
                accountAdapter = new GoDoughAccountSpinnerArrayAdapter<GoDoughAccount>(getActivity(), accountList, placeholder);
                accountAdapter.setHideFirstRowInList(true);
            }

            accountsSpinner.setAdapter(accountAdapter);
        }
    }
    private void showChildLoading(){
        // Removing any existing dialog first keeps a second call from stacking two progress
        // dialogs under the same tag.
        dismissChildLoadingDialog();
        // Committed synchronously, so a dismissChildLoadingDialog that follows at once can already
        // find the dialog by its tag.
        getChildFragmentManager().beginTransaction().add(ProgressDialogFragment.newInstance(), "ProgressDialogFragment").commitNowAllowingStateLoss();
    }

    protected void dismissChildLoadingDialog(){
        FragmentManager fm = getChildFragmentManager();
        DialogFragment loadingFragment = (DialogFragment) fm.findFragmentByTag("ProgressDialogFragment");
        if(loadingFragment != null){
            fm.beginTransaction().remove(loadingFragment).commitAllowingStateLoss();
        }
    }
}
