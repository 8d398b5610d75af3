/*
 * Lets the user pick one account from a loaded list and then submits a user-token request that
 * joins that account id to the one-time-password sender's type and key. onAttach reads the sender
 * and an optional edit flag from the host activity's intent. onCreateView starts the account
 * loader, and its completion fills accountList and builds the adapter. A row click records the
 * selection and enables Continue, which calls submitData. ZelleUserTokenCallback then opens the
 * enrollment-complete screen, shows the transfer-token dialog or shows an error. onActivityResult
 * closes the host when that screen returns a custom result code.
 */
package com.telvatra.godough.core.zelle.common.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.content.Loader;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.tasks.GoDoughSubmitTaskCallback;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.enrollment.ZelleEnrollmentCompleteFragmentActivity;
import com.telvatra.godough.core.zelle.model.ZelleAccount;
import com.telvatra.godough.core.zelle.model.ZelleAccountList;
import com.telvatra.godough.core.zelle.model.ZelleOnetimePasswordSender;
import com.telvatra.godough.core.zelle.model.ZelleUserToken;
import com.telvatra.godough.core.zelle.model.ZelleUserTokenResponse;
import com.telvatra.godough.error.GoDoughException;

import java.util.ArrayList;
import java.util.List;

public class ZelleProfileSelectAccountFragment extends GoDoughFloatingActionButtonFragment implements ZelleProfileSelectAccountAdapter.ZelleProfileSelectAccountAction {

    /**
     * Request code passed to startActivityForResult in onSuccess and matched again in
     * onActivityResult.
     */
    public static final int POSTTOKEN = 4;
    /**
     * Loader id in the host activity's loader manager, so a repeat load restarts the same slot
     * instead of adding another.
     */
    public static final int LOADER_ID_ACCOUNTS = 20;
    /**
     * Extra keys for the enrollment-complete intent; both are put only when the response carries
     * at least one deposit.
     */
    public static final String USERTOKENRESPONSE = "USERTOKENRESPONSE";
    public static final String SELECTEDACCOUNTNAME = "SELECTACOUNTNAME";
    public static String TAG = ZelleProfileSelectAccountFragment.class.getSimpleName();
    ListView accountListView;
    ZelleProfileSelectAccountAdapter adapter;
    ActionButton continueBtn;
    ZelleProfileUserTokenTask submitTask;
    ZelleOnetimePasswordSender zelleOnetimePasswordSender;
    private boolean editMode = false;
    /**
     * Starts empty and is replaced by the loader's result; adapter positions index straight into
     * it.
     */
    private List<ZelleAccount> accountList = new ArrayList<>();
    /**
     * Stays null until a row is clicked, which makes getValidationString report a missing
     * selection.
     */
    private String selectedAccountId = null;
    private String selectedAccountName = null;

    /**
     * Shows the loading dialog before the load starts; both the completion path and the error path
     * dismiss it.
     */
    private void initAccountListLoader() {
        showLoadingDialog();
        // The retry runnable does not reload inline; it posts initAccountListLoader to a Handler
        // on the current thread's looper, so the reload runs on a later message-loop turn.
        AbstractActivity.SerializableRunnable r = new AbstractActivity.SerializableRunnable() {

            private static final long serialVersionUID = 1l;

            @Override
            public void run() {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        initAccountListLoader();
                    }
                });
            }
        };

        GoDoughLoaderCallback<ZelleAccountList> loaderCallback = new GoDoughLoaderCallback<ZelleAccountList>(this, r) {

            @Override
            public Loader<ZelleAccountList> onCreateLoader(int id, Bundle args) {
                return new ZelleAccountsLoader(ZelleProfileSelectAccountFragment.this.getActivity());
            }

            @Override
            public void onLoadComplete(Loader<ZelleAccountList> loader, ZelleAccountList data) {
                // Dismissed before the null check, so a null result still closes the dialog but
                // keeps the previous list and adapter.
                dismissLoadingDialog();

                if (null != data) {
                    accountList = data.getZelleAccounts();
                    setupAccountAdapter();
                }
            }

            @Override
            public void onLoadError(Loader<ZelleAccountList> loader, GoDoughException error) {
                handleGeneralError(error);
                // Called directly so the loading dialog is dismissed after handleGeneralError has
                // run.
                onLoadErrorHandled(loader, error);
            }

            @Override
            public void onLoadErrorHandled(Loader<ZelleAccountList> loader, GoDoughException error) {
                dismissLoadingDialog();
            }

            @Override
            public void onLoaderReset(Loader<ZelleAccountList> loader) {
            }
        };
        // The first call creates the loader. Later calls, such as a retry or a re-created view,
        // use restartLoader, which drops the old loader and builds a new ZelleAccountsLoader tied
        // to this new callback.
        if (getActivity().getSupportLoaderManager().getLoader(LOADER_ID_ACCOUNTS) == null) {
            getActivity().getSupportLoaderManager().initLoader(LOADER_ID_ACCOUNTS, null, loaderCallback);
        } else {
            getActivity().getSupportLoaderManager().restartLoader(LOADER_ID_ACCOUNTS, null, loaderCallback);
        }
    }

    private void setupAccountAdapter() {
        // An empty result hides the list entirely; the adapter is still attached.
        accountListView.setVisibility(accountList.isEmpty() ? View.GONE : View.VISIBLE);
        // A new adapter is built on every load, using the current accountList with this fragment
        // as the click target.
        adapter = new ZelleProfileSelectAccountAdapter(getActivity(), accountList, R.layout.zelle_available_account_item, this);
        accountListView.setAdapter(adapter);
    }

    private void showTransferTokenFragment(String token, String message) {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Shown as a dialog in the child fragment manager; it gets the same sender and the
        // server's message.
        ZelleProfileTransferTokenFragment transferTokenFragment = new ZelleProfileTransferTokenFragment();
        transferTokenFragment.setZelleOnetimePasswordSender(this.zelleOnetimePasswordSender);
        transferTokenFragment.setMessage(message);
        transferTokenFragment.show(fragmentManager, ZelleProfileTransferTokenFragment.class.getSimpleName());
    }

    @Override
    public ActionButton getContinueActionButton() {
        return continueBtn;
    }

    @Override
    protected ArrayList<String> getValidationString() {
        // Only the account selection is checked; an empty list means the input is complete.
        ArrayList<String> errorMsgs = new ArrayList<String>();
        if (TextUtils.isEmpty(selectedAccountId)) {
            errorMsgs.add("Account selection required");
        }
        return errorMsgs;
    }

    @Override
    public void onAccountClicked(int selectedPosition) {
        // The position comes from the adapter, which was built from this same accountList, so the
        // index matches.
        selectedAccountId = accountList.get(selectedPosition).getAccountId();
        selectedAccountName = accountList.get(selectedPosition).getAccountName();
        continueBtn.setEnabled(isInputComplete());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case POSTTOKEN:
                // RESULT_FIRST_USER is 1, while RESULT_OK is -1 and RESULT_CANCELED is 0. A
                // returned code of 1 or more is passed to the host, which then finishes; -1 or 0
                // leaves the user on this screen.
                if (resultCode >= Activity.RESULT_FIRST_USER){
                    getActivity().setResult(resultCode);
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The edit flag is optional and stays false when the extra is absent.
        if (getActivity().getIntent().hasExtra("EDITMODE")) {
            editMode = getActivity().getIntent().getBooleanExtra("EDITMODE", false);
        }
        if (getActivity().getIntent().hasExtra(ZelleProfileSelectAccountFragmentActivity.VERIFICATION)) {
            // submitData and onSuccess both read this sender, so the host intent needs the
            // VERIFICATION extra.
            zelleOnetimePasswordSender = (ZelleOnetimePasswordSender) getActivity().getIntent().getSerializableExtra(ZelleProfileSelectAccountFragmentActivity.VERIFICATION);
        }
        getActivity().setTitle(R.string.zelle_send_money_with);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zelle_available_accounts, container, false);
        accountListView = (ListView) view.findViewById(R.id.account_list);
        continueBtn = (ActionButton) view.findViewById(R.id.btn_continue);
        // Continue stays disabled until onAccountClicked finds the input complete.
        continueBtn.setEnabled(false);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData();
            }
        });
        // The load starts each time the view is created, so recreating the view reloads the
        // accounts.
        initAccountListLoader();
        return view;
    }

    /**
     * The retry runnable calls submitData again, which rebuilds the token from the selection and
     * sender current at that moment.
     */
    public void submitData() {

        showLoadingDialog(getString(R.string.zelle_ellipse_processing));

        ZelleUserTokenCallback callback = new ZelleUserTokenCallback(this, new AbstractActivity.SerializableRunnable() {
            @Override
            public void run() {
                submitData();
            }
        });
        ZelleUserToken userToken = new ZelleUserToken();
        userToken.setType(zelleOnetimePasswordSender.getType());
        userToken.setKey(zelleOnetimePasswordSender.getKey());
        userToken.setAccountId(selectedAccountId);
        submitTask = new ZelleProfileUserTokenTask(userToken, callback);
        submitTask.execute();
    }

    private class ZelleUserTokenCallback extends GoDoughSubmitTaskCallback<ZelleUserTokenResponse> {

        public ZelleUserTokenCallback(Fragment fragment,
                                      AbstractActivity.SerializableRunnable retry) {
            super(fragment, retry);
        }

        @Override
        public boolean onError(GoDoughException error) {
            // The activity null check skips all UI work once the fragment is detached; true is
            // returned either way.
            AbstractActivity activity = (AbstractActivity) ZelleProfileSelectAccountFragment.this.getActivity();
            if (activity != null) {
                dismissLoadingDialog();
                // A false return from the base class means it did not handle the error, so a
                // generic dialog shows the exception's message.
                if (!super.onError(error)) {
                    activity.showDialog(new DialogUtil.DialogParams(getString(R.string.dg_error_title), error.getMessage()));
                }
                submitTask = null;
            }
            return true;
        }

        @Override
        public void onProgressUpdate(Integer progress) {
        }

        @Override
        public void onSuccess(ZelleUserTokenResponse response) {
            // The dialog is dismissed before the detach check, so it closes even when nothing else
            // runs.
            dismissLoadingDialog();
            if (getActivity() == null) {
                return;
            }
            // On success the sender is always forwarded, but the account name and full response
            // are added only when deposits is non-null and non-empty.
            if (response.isSuccess()){
                submitTask = null;
                Intent intent = new Intent(ZelleProfileSelectAccountFragment.this.getActivity(), ZelleEnrollmentCompleteFragmentActivity.class);
                intent.putExtra(ZelleProfileSelectAccountFragmentActivity.VERIFICATION, zelleOnetimePasswordSender);
                if (response.getDeposits() != null && response.getDeposits().size() > 0){
                    intent.putExtra(SELECTEDACCOUNTNAME, selectedAccountName);
                    intent.putExtra(USERTOKENRESPONSE, response);
                }
                startActivityForResult(intent,POSTTOKEN);
            } else if (response.getTokenTakeoverAllowed()){
                showTransferTokenFragment(ZelleProfileSelectAccountFragment.this.zelleOnetimePasswordSender.getKey(), response.getMessage());
            }  else {
                AbstractActivity activity = (AbstractActivity) ZelleProfileSelectAccountFragment.this.getActivity();
                if (activity != null) {
                    // An empty server message is replaced by the no-account string; a non-empty
                    // one is shown as is.
                    activity.showDialog(getString(R.string.dg_error_title), response.getMessage().isEmpty()? getString(R.string.dg_no_account_msg):response.getMessage());
                }
            }
        }
    }
}
