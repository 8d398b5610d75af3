/*
 * Fills an account spinner in which each item yields a GoDoughAccount through
 * getAccountForAdapter, whose name goes on the first line. When balances are shown, the account's
 * formatted balance goes on a second line, coloured by FormatUtil.amountColor. Both the list row
 * and the selected view inflate a new row on every call instead of reusing convertView. The
 * showSelectedBalance flag gates the balance line in both views, and the account's own
 * isShowBalance decides it per item. Two constructors put a placeholder item at position 0, which
 * the selected view treats specially.
 */
package com.telvatra.godough.core.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.godough.core.R;
import com.telvatra.godough.core.model.GetAccountForAdapter;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.util.FormatUtil;

import java.util.List;

/**
 * Custom Adapter for Account Spinner Control
 */
public class GoDoughAccountSpinnerArrayAdapter<T extends GetAccountForAdapter> extends GoDoughSpinnerArrayAdapter<T>
{
    /**
     * Defaults to true, so the balance line shows unless the constructor taking a boolean or
     * setShowSelectedBalance turns it off.
     */
    private boolean showSelectedBalance = true;

    public GoDoughAccountSpinnerArrayAdapter(Context context, List<T> items, int dropDownResource, int rowResourceId, T noAccountObject)
    {
        super(context, items, dropDownResource, rowResourceId);
        // The placeholder goes in at index 0 after the base class has taken the list, shifting
        // each real account up by one; the prefix rule in buildSelectedView depends on this
        // layout.
        insert(noAccountObject, 0);
    }

    public GoDoughAccountSpinnerArrayAdapter(Context context, List<T> items, T noAccountObject)
    {
        this(context, items, R.layout.account_spinner_item_dropdown, R.layout.account_spinner_item_selected, noAccountObject);
    }

    /**
     * Uses the default dropdown and selected layouts and takes the balance flag from the caller
     * instead of defaulting it.
     */
    public GoDoughAccountSpinnerArrayAdapter(Context context, List<T> items, boolean showSelectedBalance, T noAccountObject)
    {
        super(context, items, R.layout.account_spinner_item_dropdown, R.layout.account_spinner_item_selected);
        this.showSelectedBalance = showSelectedBalance;
    }

    @Override
    public View buildDropDownView(int position, View convertView, ViewGroup parent)
    {
        View row = getInflater().inflate(getDropDownResource(), parent, false);
        TextView primaryLine = (TextView) row.findViewById(R.id.text1);
        TextView secondaryLine = (TextView) row.findViewById(R.id.text2);

        GoDoughAccount account = getItem(position).getAccountForAdapter();
        primaryLine.setText(account.getName());
        // Hidden lines use GONE so the row collapses to a single line rather than keeping blank
        // space.
        if (isShowSelectedBalance())
        {
            if (account.isShowBalance())
            {
                secondaryLine.setText(getContext().getString(R.string.balance_value, account.getFiDefinedBalanceFormatted()));
                secondaryLine.setTextColor(FormatUtil.amountColor(account.getFiDefinedBalance()));
                secondaryLine.setVisibility(View.VISIBLE);
            }
            else
            {
                secondaryLine.setText("");
                secondaryLine.setVisibility(View.GONE);
            }
        }
        else
        {
            secondaryLine.setVisibility(View.GONE);
        }
        return row;
    }

    @Override
    public View buildSelectedView(int position, View convertView, ViewGroup parent)
    {
        View row = getInflater().inflate(getSelectedResource(), parent, false);
        GoDoughAccount account = getItem(position).getAccountForAdapter();
        TextView primaryLine = (TextView)row.findViewById(R.id.text1);
        // The first line follows the adapter's enabled state for this position, so a disabled
        // entry also looks disabled in the closed spinner.
        primaryLine.setEnabled(isEnabled(position));

        TextView secondaryLine = (TextView)row.findViewById(R.id.text2);
        String nickName = account.getName();
        // The value prefix applies only from position 1 on, so the placeholder at index 0 shows
        // its bare name; with a prefix resource set and position 2, the text becomes the prefix
        // string, a space, then the account name.
        boolean showPrefix = (getValuePrefix() != 0) & (position > 0);
        if(showPrefix)
        {
            nickName = getContext().getString(getValuePrefix()) + " " + nickName;
        }

        if (isShowSelectedBalance())
        {
            if (account.isShowBalance())
            {
                secondaryLine.setText(getContext().getString(R.string.balance_value, account.getFiDefinedBalanceFormatted()));
                secondaryLine.setTextColor(FormatUtil.amountColor(account.getFiDefinedBalance()));
                secondaryLine.setVisibility(View.VISIBLE);
            }
            else
            {
                secondaryLine.setText("");
                secondaryLine.setVisibility(View.GONE);
            }
        }
        else
        {
            secondaryLine.setVisibility(View.GONE);
        }

        // Both branches set the same text; with the hint-first-line option on, position 0 also
        // hides the balance line, which the block above may have made visible.
        if (isUseHintFirstLine() && position == 0)
        {
            primaryLine.setText(nickName);
            secondaryLine.setVisibility(View.GONE);
        }
        else
        {
            primaryLine.setText(nickName);
        }

        return row;
    }

    public boolean isShowSelectedBalance()
    {
        return showSelectedBalance;
    }

    /**
     * Takes effect the next time rows are built, since both build methods read the flag on each
     * call.
     */
    public void setShowSelectedBalance(boolean showSelectedBalance)
    {
        this.showSelectedBalance = showSelectedBalance;
    }
}
