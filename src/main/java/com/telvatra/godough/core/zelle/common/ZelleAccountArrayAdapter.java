/*
 * Spinner adapter for Zelle accounts that fills up to two text views per row: the account name,
 * and a balance line built from the balance_value string with the formatted balance, colored by
 * FormatUtil.amountColor from the raw balance. The dropdown view always shows both lines. The
 * selected view shows the balance only when its layout has that view and the position is not 0.
 */
package com.telvatra.godough.core.zelle.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.godough.core.R;
import com.telvatra.godough.core.adapters.GoDoughSpinnerArrayAdapter;
import com.telvatra.godough.core.util.FormatUtil;
import com.telvatra.godough.core.zelle.model.ZelleAccount;

import java.util.List;

public class ZelleAccountArrayAdapter<T extends ZelleAccount> extends GoDoughSpinnerArrayAdapter<T> {

    public ZelleAccountArrayAdapter(Context context, List<T> accountList, int dropDownResourceId, int selectedViewResourceId) {
        super(context, accountList, dropDownResourceId, selectedViewResourceId);
    }

    /**
     * Uses fixed one-line dropdown and selected layouts and inserts the given account at position
     * 0. Every account from the list therefore sits one position later, and this extra account is
     * the one whose selected view hides its balance.
     */
    public ZelleAccountArrayAdapter(Context context, List<T> accountList, T account) {
        super(context, accountList, R.layout.spinner_item_1_line_dropdown, R.layout.spinner_item_1_line_selected_color_state_alpha);
        insert(account, 0);
    }

    @Override
    public View buildDropDownView(int position, View convertView, ViewGroup parent) {
        View view = getInflater().inflate(getDropDownResource(), parent, false);
        TextView firstLine = (TextView) view.findViewById(com.telvatra.godough.core.zelle.R.id.text1);
        TextView secondLine = (TextView) view.findViewById(com.telvatra.godough.core.zelle.R.id.text2);
        T item = getItem(position);

        firstLine.setText(item.getAccountName());
        secondLine.setText(getContext().getString(R.string.balance_value, item.getAccountBalanceFormatted()));
        secondLine.setTextColor(FormatUtil.amountColor(item.getAccountBalance()));
        return view;
    }

    @Override
    public View buildSelectedView(int position, View convertView, ViewGroup parent) {
        View view = getInflater().inflate(getSelectedResource(), parent, false);
        TextView textView = (TextView) view.findViewById(com.telvatra.godough.core.zelle.R.id.text1);
        T item = getItem(position);

        textView.setText(item.getAccountName());
        TextView balanceText = (TextView) view.findViewById(com.telvatra.godough.core.zelle.R.id.text2);
        // The selected layout may have no text2 view; the null check lets such layouts show only
        // the name.
        if (balanceText != null) {
            balanceText.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            balanceText.setText(getContext().getString(R.string.balance_value, item.getAccountBalanceFormatted()));
            balanceText.setTextColor(FormatUtil.amountColor(item.getAccountBalance()));
        }
        return view;
    }
}
