/*
 * List adapter for a card's transactions in the summary screen. Each row shows the description,
 * the formatted post date and the formatted amount, with the amount's colour taken from
 * FormatUtil. Rows are disabled, so the list is display-only, and emptiness is judged from the
 * item count.
 */
package com.telvatra.godough.core.cards.summary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telvatra.godough.core.cards.R;
import com.telvatra.godough.core.cards.model.CardTransaction;
import com.telvatra.godough.core.util.FormatUtil;

import java.util.List;

public final class CardSummaryAdapter extends ArrayAdapter<CardTransaction> {

    private static final float BALANCE_TINT = 0.5f;

    public CardSummaryAdapter(Context ctx, List<CardTransaction> transactions) {
        // The layout id given to the base class is not the one getView inflates, because getView
        // builds rows itself.
        super(ctx, R.layout.list_item_card_transactions, transactions);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row from list_item_card_summary; convertView is not used.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.list_item_card_summary,
                parent, false);
        final CardTransaction item = getItem(position);

        TextView description = (TextView) v.findViewById(R.id.description);

        String desc = item.getDescription();
        // A null description hides the view with GONE so it takes no space; an empty string is
        // still set and kept visible.
        if (desc != null) {
            description.setText(desc);
        }
        else {
            description.setVisibility(View.GONE);
        }

        TextView datetime = (TextView) v.findViewById(R.id.transdate);
        datetime.setText(item.getPostDateFormatted());

        TextView amount = (TextView) v.findViewById(R.id.tv_amount);
        amount.setText(item.getAmountFormatted());
        // The colour depends on both the amount value and whether the transaction is a credit.
        amount.setTextColor(FormatUtil.amountColor(item.getAmount(), item.isCredit()));
        return v;
    }

    /* (non-Javadoc)
     * @see android.widget.BaseAdapter#isEnabled(int)
     */
    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position makes no row clickable or selectable.
        return false;
    }

    /* (non-Javadoc)
     * @see android.widget.BaseAdapter#isEmpty()
     */
    @Override
    public boolean isEmpty() {
        // Reports empty only when the item count is 0.
        return getCount() == 0;
    }

}
