/*
 * Edits a payee's email address and keyword, keys 8 and 16, inside a parent
 * GoDoughFloatingActionButtonFragment. setPayee must be called before the view is created, because
 * setupUserData, run from onCreateView, reads the payee without a null check. setKeywordEnabled
 * may be called before or after view creation; the flag is stored and applied in either case. The
 * parent collects the validation messages and field values.
 */
package com.telvatra.godough.core.payments.payees;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.telvatra.android.commons.StringUtil;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.fragments.dialogs.StyledDialogFragment;
import com.telvatra.godough.core.payments.R;
import com.telvatra.godough.core.payments.model.AbstractPayee;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.widgets.ActionButton;

import java.util.ArrayList;
import java.util.HashMap;

public class PayeeEditEmailFragment extends GoDoughFloatingActionButtonFragment {
    private EditText payeeEmail, payeeKeyword;
    private ImageView infoIcon;
    private boolean keywordEnabled = true;
    private AbstractPayee abstractPayee;


    private static final String INFO_DIALOG = "INFO_DIALOG";


    @Override
    public void clearFragmentUserInput() {
        payeeEmail.setText("");
        payeeKeyword.setText("");
    }

    @Override
    public ActionButton getContinueActionButton() {
        return ((GoDoughFloatingActionButtonFragment) getParentFragment()).getContinueActionButton();
    }

    @Override
    public HashMap<Integer, String> getFragmentFieldValues() {
        HashMap<Integer, String> fieldValues = new HashMap<>();
        fieldValues.put(8, payeeEmail.getText().toString());
        fieldValues.put(16, payeeKeyword.getText().toString());
        return fieldValues;
    }

    @Override
    protected ArrayList<String> getValidationString() {

        ArrayList<String> error = new ArrayList<String>();


        boolean emailInvalid = payeeEmail.getText() == null || payeeEmail.getText().length() == 0 || !StringUtil.checkEmail(payeeEmail.getText().toString());
        if (emailInvalid) {
            error.add("Valid Payee Email Required");
        }
        // The inline email warning is set or cleared only for a payee that has a value under key
        // 1; otherwise only the returned messages report the problem.
        if(abstractPayee != null && abstractPayee.getValueForKey(1) != null)
            payeeEmail.setError(emailInvalid ? getString(R.string.payments_warning_email) : null);

        if (payeeKeyword.getText() == null || payeeKeyword.getText().length() == 0) {
            error.add("Valid Payee Keyword Required");
        }
        if (error.size() == 0) {
            return null;
        }
        return error;
    }

    @Override
    public boolean isInputComplete() {
        ArrayList<String> validationErrors = ((GoDoughFloatingActionButtonFragment) getParentFragment()).getChildValidationString();
        return validationErrors == null || validationErrors.size() == 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout parent = (LinearLayout) inflater.inflate(R.layout.payee_edit_email_fragment, container, false);


        payeeEmail = parent.findViewById(R.id.payee_edit_email);
        payeeEmail.addTextChangedListener(continueTw);
        payeeKeyword = parent.findViewById(R.id.payee_keyword);
        payeeKeyword.addTextChangedListener(continueTw);
        infoIcon = parent.findViewById(R.id.info_icon);
        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check skips showing the dialog if the fragment is no longer attached
                // when the click arrives.
                if (getActivity() != null) {
                    DialogUtil.DialogParams params = new DialogUtil.DialogParams(getString(R.string.lbl_keyword), getString(R.string.info_keyword));
                    StyledDialogFragment dialog = StyledDialogFragment.newInstance(params, true);
                    getActivity().getSupportFragmentManager().beginTransaction().add(dialog, INFO_DIALOG).commitAllowingStateLoss();
                }
            }
        });

        setupUserData();
        return parent;
    }

    /**
     * Before onCreateView the field is still null, so only the flag is stored and setupUserData
     * applies it later.
     */
    public void setKeywordEnabled(boolean keywordEnabled) {
        this.keywordEnabled = keywordEnabled;
        if (payeeKeyword != null)
            payeeKeyword.setEnabled(this.keywordEnabled);

    }

    public void setPayee(AbstractPayee payee) {
        abstractPayee = payee;
    }

    public void setupUserData() {
        // Missing values return null and leave the fields empty; the keyword's enabled state is
        // set before its text is filled.
        payeeEmail.setText((String) abstractPayee.getValueForKey(8));
        payeeKeyword.setEnabled(keywordEnabled);
        payeeKeyword.setText((String) abstractPayee.getValueForKey(16));
    }
}
