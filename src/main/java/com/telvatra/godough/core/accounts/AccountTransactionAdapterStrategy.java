/*
 * Supplies the transaction rows for the endless adapter: cacheInBackground fetches one page of the
 * account's transactions from the mobile accounts API, and addContent inflates and fills each row.
 * addContent uses the previous row to decide which rows become section headers, so rows must
 * arrive in order. setRestartRecords makes the next fetch start at record 0 and clears the header
 * flag, so a refreshed list gets its headers again. Feature-disabled errors go to the transactions
 * fragment, and all others go to the shared error handling.
 */
package com.telvatra.godough.core.accounts;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.telvatra.android.commons.adapter.CacheResults;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.accounts.model.AccountTransaction;
import com.telvatra.godough.core.accounts.model.AccountTransactionList;
import com.telvatra.godough.core.adapters.GoDoughPositionalAdapterStrategy;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.util.FormatUtil;
import com.telvatra.godough.error.GoDoughException;
import com.telvatra.godough.error.GoDoughFeatureDisabledException;

import java.util.List;
import java.util.Locale;

public class AccountTransactionAdapterStrategy extends GoDoughPositionalAdapterStrategy<AccountTransaction> {

    /**
     * Factor passed to FormatUtil.tintColor when coloring the running balance.
     */
    private static final float BALANCE_TINT       = 0.5F;

    private GoDoughAccount          account;

    private int               layoutID;

    private Fragment          frag;

    /**
     * When true, the next cacheInBackground call starts from record 0 and then clears this flag.
     */
    private boolean           restartRecords      = false;
    
    /**
     * Set once the posted-transaction header is placed; cleared by a restart.
     */
    private boolean           pastHeaderSet       = false;

    public AccountTransactionAdapterStrategy(GoDoughAccount account, Fragment frag) {
        this(account, R.layout.list_item_account_transactions, frag);
        this.frag = frag;
    }

    public AccountTransactionAdapterStrategy(GoDoughAccount account, int layoutID, Fragment frag) {
        super(frag);
        this.account = account;
        this.layoutID = layoutID;
        this.frag = frag;
    }

    @Override
    public void addContent(LayoutInflater inflater, ViewGroup container, AccountTransaction cont, AccountTransaction previous) {
        View base = inflater.inflate(layoutID, container); // root actually returned

        View headerHolder = base.findViewById(R.id.header_holder);

        // Example: pending P1 and P2 followed by posted T1 and T2 puts headers on P1, which has no
        // previous row, and on T1, the first posted row after a pending one; P2 and T2 get none.
        // An all-posted list gets a header only on its first row. setHeader is only ever called
        // with true here, so a row already flagged keeps its header.
        if (previous == null && cont.isPending()) {
            cont.setHeader(true);
        }
        else if (!pastHeaderSet && (previous == null || (previous.isPending() && !cont.isPending()))){
            // header type views
            cont.setHeader(true);
            pastHeaderSet = true;
        }
        
        headerHolder.setVisibility(cont.isHeader() ? View.VISIBLE : View.GONE);

        if (cont.isHeader()) {
            TextView t = (TextView)headerHolder.findViewById(R.id.trans_header);
            t.setText(cont.getHeaderName(account));

        }

        TextView desc = (TextView)base.findViewById(R.id.description);
        TextView amm = (TextView)base.findViewById(R.id.tv_amount);
        TextView bal = (TextView)base.findViewById(R.id.tv_balance);

        ImageView iv = (ImageView)base.findViewById(R.id.check_image);

        desc.setText(cont.getDescription());
        String referenceNumber = "";
        // The reference line is filled only when a number exists and its lowercase form differs
        // from the not-available string; otherwise the view gets an empty string.
        if (!TextUtils.isEmpty(cont.getReferenceNumber()) && !cont.getReferenceNumber().toLowerCase().equals(frag.getString(R.string.accounts_ref_num_not_available))) {
            referenceNumber = frag.getString(R.string.accounts_ref_number, cont.getReferenceNumber());
        }
        TextView refNumber = (TextView)base.findViewById(R.id.refNumber);
        refNumber.setText(referenceNumber);

        TextView pdate = (TextView)base.findViewById(R.id.transdate);
        pdate.setText(cont.getPostDateFormatted());

        amm.setText(cont.getAmountFormatted());
        amm.setTextColor(FormatUtil.amountColor(cont.getAmount(), cont.isCredit()));

        // The check image is only ever hidden here, so when images exist it keeps the visibility
        // set in the layout.
        if (cont.getImages() == null || cont.getImages().size() <= 0) {
            iv.setVisibility(View.GONE);
        }

        // The string form is used for the zero test below; for example, a running balance of 0
        // gives "0".
        String runningBalance = Long.toString(cont.getRunningBalance());

        // The balance shows only when the account allows it and the row is posted, and then only
        // if the account is neither a loan (matched trimmed and in lowercase) nor exactly "Credit
        // Card", or the balance is not zero. Example: a loan with a running balance of 0 hides it,
        // while a checking account with 0 shows it.
        if (account.isShowBalance() && !cont.isPending() && (!(account.getAccountType().toLowerCase(Locale.US).trim().equals("loan") ||
                account.getAccountType().equals("Credit Card")) || !runningBalance.equals("0"))) {
            int balanceAmountColor;
            if (runningBalance.matches("(^-?[0-9]+$)")) {
                bal.setText(cont.getRunningBalanceFormatted());
                balanceAmountColor = FormatUtil.amountColor(cont.getRunningBalance());
            }
            else {
                bal.setText(GoDoughApp.getApp().getResources().getString(R.string.lbl_not_available));
                balanceAmountColor = ContextCompat.getColor(GoDoughApp.getApp(), android.R.color.black);
            }
            bal.setTextColor(FormatUtil.tintColor(balanceAmountColor, BALANCE_TINT));
        }
        else {
            bal.setVisibility(View.GONE);
        }
    }

    @Override
    public CacheResults<AccountTransaction> cacheInBackground(int startRecord) throws GoDoughException {
        // Negative start records and restart requests both begin at 0. The flag is then cleared,
        // so later pages continue from the next start record the API returned.
        if (restartRecords || (startRecord < 0)) {
            startRecord = 0;
        }
        if(restartRecords){
            restartRecords = false;
        }

        MobileApiAccounts api = new MobileApiAccounts();

        // Fetches by account name, one page per call. The response's more-records flag and next
        // start record tell the endless adapter whether to continue and from where.
        AccountTransactionList list = api.getAccountTransactions(account.getName(), startRecord);

        List<AccountTransaction> transactions = list.getAccountTransactions();

        return new CacheResults<AccountTransaction>(transactions, list.isMoreRecords(), list.getNextStartRecord());
    }

    @Override
    public boolean onError(View v, Exception ex) {
        // Only a feature-disabled error inside AccountTransactionsFragment goes to
        // transactionsDisabled with the exception message. Every other error goes to
        // handleGeneralError, including a feature-disabled error in another fragment. Both paths
        // return false.
        if (ex instanceof GoDoughFeatureDisabledException && frag instanceof AccountTransactionsFragment) {
            ((AccountTransactionsFragment)frag).transactionsDisabled(ex.getMessage());
        }
        else {
            handleGeneralError(ex);
        }

        return false;
    }

    /**
     * Setting true also clears pastHeaderSet, so rebuilt rows get the posted header again; setting
     * false leaves the header flag as it is.
     */
    public void setRestartRecords(boolean restartRecords) {
        this.restartRecords = restartRecords;
        if (restartRecords) {
            pastHeaderSet = false;
        }
    }

}
