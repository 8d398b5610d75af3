/*
 * Holds one account-group row: the header label and the nested RecyclerView are looked up once
 * when the holder is built, so binding only sets text and attaches a child adapter.
 */
package com.telvatra.godough.core.accounts;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class AccountGroupsViewHolder extends RecyclerView.ViewHolder {
    public final TextView headerText;
    public final RecyclerView accountGroups;

    public AccountGroupsViewHolder(View itemView) {
        super(itemView);

        this.headerText = (TextView)itemView.findViewById(R.id.header_text);
        this.accountGroups = (RecyclerView)itemView.findViewById(R.id.account_group_recycler_view);
    }
}
