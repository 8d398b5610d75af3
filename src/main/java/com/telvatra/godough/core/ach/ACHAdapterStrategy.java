/*
 * Paging strategy for the ACH batch list that fetches batches from MobileApiACH and binds each one
 * to a row. cacheInBackground turns the requested page into a start record, fetches that page and
 * wraps the batches, the more-records flag and the next start record in CacheResults for the
 * paging adapter. setRestartRecords forces the next fetch to begin at record 0; the flag is
 * cleared by that fetch, so later pages continue normally. addContent fills one row with the batch
 * name, company and its larger total, colored by amount.
 */
package com.telvatra.godough.core.ach;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvatra.android.commons.adapter.CacheResults;
import com.telvatra.godough.core.ach.model.ACH;
import com.telvatra.godough.core.ach.model.ACHBatches;
import com.telvatra.godough.core.adapters.GoDoughAdapterStrategy;
import com.telvatra.godough.core.util.FormatUtil;

/**
 * Adapter strategy that pages through ACH batches.
 *
 */
class ACHAdapterStrategy extends GoDoughAdapterStrategy<ACH> {

    /**
     * Row layout resource; the single-argument constructor uses R.layout.list_item_ach.
     */
    private int layoutID;
    // Set when the record count needs to restart from the first record
    private boolean restartRecords = false;

    ACHAdapterStrategy(int layoutID, Fragment context) {
        super(context);
        this.layoutID = layoutID;
    }

    ACHAdapterStrategy(Fragment context) {
        this(R.layout.list_item_ach, context);
    }

    @SuppressLint("InflateParams")
    @Override
    public void addContent(LayoutInflater inflater, ViewGroup view, ACH ach) {
        // Because a root is passed, the layout is attached to view and the returned v is view
        // itself, so the lookups below search the whole row and the tag sits on that same group.
        View v = inflater.inflate(layoutID, view);
        view.setTag(ach);
        TextView l1 = (TextView) v.findViewById(R.id.line1);
        TextView l2 = (TextView) v.findViewById(R.id.line2);
        TextView l2Right = (TextView) v.findViewById(R.id.line2_right);

        l1.setText(ach.getName());
        l2.setText(ach.getCompanyName());

        long account = 0;
        // The larger of the two totals is shown, and a tie goes to credits: credits 500 and debits
        // 300 show the credit total, while credits 200 and debits 200 also show credits.
        if (ach.getTotalCredits() >= ach.getTotalDebits()) {
            l2Right.setText(ach.getTotalCreditsFormatted());
            account = ach.getTotalCredits();
        } else {
            l2Right.setText(ach.getTotalDebitsFormatted());
            account = ach.getTotalDebits();
        }

        // Color comes from the same amount whose formatted text is shown.
        l2Right.setTextColor(FormatUtil.amountColor(account));

    }

    @Override
    public CacheResults<ACH> cacheInBackground(int currentPage) {
        ACHBatches batches;
        // The page value is used directly as the starting record number; a negative page falls
        // back to record 0.
        int startRecord = 0;

        //If the records need restarting set the start record back to the first
        if (restartRecords) {
            startRecord = 0;
        } else if (currentPage >= 0) {
            startRecord = currentPage;
        }

        //Reset so later pages continue from the requested record.
        restartRecords = false;
        batches = new MobileApiACH().getACHBatches(startRecord);

        // The API's next start record is handed back as the next page value, which the next
        // cacheInBackground call then uses as its start record.
        return new CacheResults<ACH>(batches.getBatches(), batches.isMoreRecords(), batches.getNextStartRecord());
    }

    @Override
    public boolean onError(View v, Exception e) {
        handleGeneralError(e);
        return false;
    }

    /**
     * Call before a reload so the next fetch starts from the first record instead of the last
     * requested page.
     */
    void setRestartRecords(boolean restart) {
        restartRecords = restart;
    }
}
