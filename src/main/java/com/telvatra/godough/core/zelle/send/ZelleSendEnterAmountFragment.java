/*
 * Amount-entry step of the Zelle send flow. It reads the recipient, an optional ZelleActivity and
 * the display name from the host ZelleSendFragmentActivity, lets the user pick a funding account,
 * and checks the amount in cents against a cap and the chosen account's balance. Continue either
 * opens the RegD notice dialog, whose onContinueSelected callback resumes here, or goes straight
 * to advanceToReview. That method builds a ZelleSend, or a ZelleRequestSend when an activity was
 * supplied, and passes it to the host's OnSendWizard.onReview. The cancel menu item asks for
 * confirmation before finishing the activity.
 */
package com.telvatra.godough.core.zelle.send;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.util.FormatUtil;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.widgets.DollarAmountEditText;
import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.common.ZelleAccountArrayAdapter;
import com.telvatra.godough.core.zelle.model.ZelleAccount;
import com.telvatra.godough.core.zelle.model.ZelleActivity;
import com.telvatra.godough.core.zelle.model.ZelleRecipient;
import com.telvatra.godough.core.zelle.model.ZelleRequestSend;
import com.telvatra.godough.core.zelle.model.ZelleSend;
import com.telvatra.godough.core.zelle.util.FeatureSettings;

import java.util.ArrayList;
import java.util.List;

public class ZelleSendEnterAmountFragment extends GoDoughFloatingActionButtonFragment implements OnRegDCallbacks
{
    public static final String TAG = ZelleSendEnterAmountFragment.class.getSimpleName();
    public static final int LOADER_ID_ACCOUNTS = 2;

    private static final int REGD_REQUEST = 5;

    ZelleRecipient zelleRecipient;
    private String zelleRecipientName;
    private ZelleActivity zelleActivity;

    /**
     * The account used for review. It is set from the default account during setup and replaced
     * whenever the spinner selection changes; it stays null while no account is default and no
     * selection has fired.
     */
    private ZelleAccount selectedAccount;
    private List<ZelleAccount> accountList = new ArrayList<>();
    private ZelleAccountArrayAdapter accountAdapter;

    /**
     * Amounts are compared in cents, so 250000 passes and 250001 is rejected.
     */
    private static final long MAX_ZELLE_AMOUNT = 250000; // $2500.00

    TextView recipientName;

    Spinner accountSpinner;

    TextView accountBalance;

    DollarAmountEditText amount;

    ActionButton reviewBtn;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu runs and the cancel item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // Existing items are cleared first so the menu shows only this fragment's cancel action.
        menu.clear();
        inflater.inflate(R.menu.zelle_actionbar_cancel, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The base result is ignored; true is returned only for the cancel item, which opens a
        // confirmation instead of leaving at once.
        super.onOptionsItemSelected(item);
        Boolean rt = false;
        if (item.getItemId() == R.id.menu_cancel)
        {
            showVerificationDialog();
            rt = true;
        }
        return rt;
    }

    @Override
    protected ArrayList<String> getValidationString()
    {
        // The checks run independently, so one amount can collect several messages. For example,
        // 300000 cents against a 100000-cent balance yields both the maximum error and the balance
        // error.
        ArrayList<String> errors = new ArrayList<>();

        if (TextUtils.isEmpty(amount.getText()))
        {
            errors.add("Amount required");
        }
        if (amount.getCents() > MAX_ZELLE_AMOUNT)
        {
            errors.add("Amount exceeds Maximum");
        }

        // Reads the spinner's current item rather than the selectedAccount field, and skips the
        // balance check when there is no spinner or no selected item.
        ZelleAccount selectedAccount = accountSpinner != null ? (ZelleAccount) accountSpinner.getSelectedItem() : null;

        if (selectedAccount != null && amount.getCents() > selectedAccount.getAccountBalance())
        {
            errors.add("Amount exceeds Account Balance");
        }
        return errors;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getActivity().setTitle(R.string.zelle_enter_amount);

        View v = inflater.inflate(R.layout.zelle_enter_amount, container, false);

        // The host must be ZelleSendFragmentActivity or these casts fail. A non-null zelleActivity
        // switches this step to building a ZelleRequestSend.
        zelleRecipient = ((ZelleSendFragmentActivity) getActivity()).getZelleRecipient();
        zelleActivity = ((ZelleSendFragmentActivity) getActivity()).getZelleActivity();
        zelleRecipientName = ((ZelleSendFragmentActivity) getActivity()).getSendToName();

        recipientName = (TextView) v.findViewById(R.id.recipient_name);
        recipientName.setText(zelleRecipientName);

        amount = (DollarAmountEditText) v.findViewById(R.id.send_amount);
        // Both watchers are attached before the prefill below, so setting that text also runs the
        // inherited continueTw check and the amount error check.
        amount.addTextChangedListener(continueTw);
        amount.addTextChangedListener(amountWatcher);
        if (zelleActivity != null)
        {
            String prefilledAmt = zelleActivity.getPaymentAmount() + "";
            amount.setText(prefilledAmt);
        }

        accountSpinner = (Spinner) v.findViewById(R.id.account_spinner);
        accountBalance = (TextView) v.findViewById(R.id.account_balance);

        reviewBtn = (ActionButton) v.findViewById(R.id.btn_continue);
        // Starts disabled; the account listener later recomputes it from isInputComplete.
        reviewBtn.setEnabled(false);
        reviewBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                continuePressed();
            }
        });

        // Runs after reviewBtn is assigned, because the spinner listener installed there enables
        // or disables that button.
        setupAccountAdapter();

        amount.requestFocus();
        openKeyBoard();

        return v;
    }

    public TextWatcher amountWatcher = new TextWatcher()
    {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Re-validates on every edit so the field's error follows the amount as typed.
            setAmountError();
        }

    };

    private void continuePressed()
    {
        // Only a selected account flagged by isShowRegDNotice gets the dialog, and review then
        // waits for onContinueSelected. With no selected account, review proceeds directly.
        if (selectedAccount != null && selectedAccount.isShowRegDNotice())
        {
            FragmentManager manager = getChildFragmentManager();
            ZelleSendRegDFragment regD = new ZelleSendRegDFragment();
            regD.setOnRegDCallbacks(this);
            regD.show(manager, ZelleSendRegDFragment.class.getSimpleName());
        }
        else
        {
            advanceToReview();
        }

    }

    private void setAmountError()
    {
        String error = null;
        // The cap is checked first, and the balance message appears only for amounts within the
        // cap; 260000 cents shows the maximum message even when the balance is lower. When neither
        // applies, passing null clears any earlier error.
        if (amount.getCents() > MAX_ZELLE_AMOUNT)
        {
            error = getString(R.string.zelle_max_amount_msg);
            amount.setError(error);
        }
        else
        {
            ZelleAccount selectedAccount = accountSpinner != null ? (ZelleAccount) accountSpinner.getSelectedItem() : null;

            if (selectedAccount != null && amount.getCents() > selectedAccount.getAccountBalance())
            {
                error = getString(R.string.zelle_exceeds_amount_msg);
                amount.setError(error);
            }
            else
            {
                amount.setError(error);
            }
        }

    }

    private void setupAccountAdapter()
    {
        // The adapter and its list are built once per fragment instance, and a recreated view
        // reattaches the same adapter.
        if (accountAdapter == null)
        {
            accountList = FeatureSettings.getZelleAccounts().getZelleAccounts();
            accountAdapter = new ZelleAccountArrayAdapter<>(getActivity(), accountList, R.layout.zelle_token_spinner_item, R.layout.zelle_token_spinner_item_selected);
            accountAdapter.setHideFirstRowInList(false);
        }

        accountSpinner.setAdapter(accountAdapter);

        // Every account is scanned, so when several are marked default the last one ends up
        // selected.
        for (ZelleAccount account : accountList)
        {
            if (account.isDefault())
            {
                selectedAccount = account;
                accountSpinner.setSelection(accountAdapter.getPosition(account));

                accountBalance.setText(account.getAccountBalanceFormatted());
                // Shows the formatted balance inside the balance_value string, colored by
                // FormatUtil from the raw balance.
                accountBalance.setText(getContext().getString(com.telvatra.godough.core.R.string.balance_value, account.getAccountBalanceFormatted()));
                accountBalance.setTextColor(FormatUtil.amountColor(account.getAccountBalance()));
            }
        }

        accountSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> spinner, View view, int position, long id)
            {
                // Reads an item only for positions inside the adapter's range.
                if (position >= 0 && position < accountAdapter.getCount())
                {
                    selectedAccount = (ZelleAccount) accountAdapter.getItem(position);
                    accountBalance.setText(getContext().getString(com.telvatra.godough.core.R.string.balance_value, selectedAccount.getAccountBalanceFormatted()));
                    accountBalance.setTextColor(FormatUtil.amountColor(selectedAccount.getAccountBalance()));

                    // Switching accounts changes the balance limit, so both the button state and
                    // the amount error are recomputed.
                    reviewBtn.setEnabled(isInputComplete());

                    setAmountError();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> spinner)
            {
                /* no-op */
            }
        });
    }

    private void showVerificationDialog()
    {
        List<DialogUtil.ButtonInfo> buttons = new ArrayList<>();
        buttons.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_ok)));
        buttons.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_cancel)));

        DialogUtil.DialogParams params = new DialogUtil.DialogParams(getString(R.string.zelle_are_you_sure_title), getString(R.string.zelle_cancel_msg, zelleRecipientName), buttons);

        // Only the positive button acts: it finishes the host activity and abandons the send,
        // while the negative button has no case here.
        params.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked()
        {
            @Override
            public void onDialogButtonClicked(DialogUtil.ButtonInfo button)
            {
                switch (button.getId())
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        getActivity().finish();
                        break;
                }
            }
        });

        ((ZelleSendFragmentActivity) getActivity()).showDialog(params);
    }


    @Override
    public ActionButton getContinueActionButton()
    {
        return reviewBtn;
    }

    /**
     * Both branches dereference selectedAccount, and the first also dereferences zelleRecipient,
     * so these must be set before this is called.
     */
    public void advanceToReview()
    {
        // Without an activity, the payload targets the recipient's id; with one, it carries the
        // activity's confirmation instead. Both carry the amount in cents and the account id.
        if (zelleActivity == null)
        {
            ZelleSend send = new ZelleSend();
            send.setRecipientId(zelleRecipient.getRecipientId());
            send.setPaymentAmount(amount.getCents());
            send.setAccountId(selectedAccount.getAccountId());

            ((OnSendWizard) getActivity()).onReview(send);
        }
        else
        {
            ZelleRequestSend send = new ZelleRequestSend();
            send.setConfirmation(zelleActivity.getConfirmation());
            send.setPaymentAmount(amount.getCents());
            send.setAccountId(selectedAccount.getAccountId());

            ((OnSendWizard) getActivity()).onReview(send);
        }
    }

    @Override
    public void onContinueSelected()
    {
        // Called from the RegD dialog when the user continues, finishing the step that
        // continuePressed deferred.
        advanceToReview();
    }
}
