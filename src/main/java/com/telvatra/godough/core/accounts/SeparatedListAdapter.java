/*
 * Flattens account groups into one list, placing a header entry before each run of accounts from a
 * new group. A header entry is a blank GoDoughAccount that carries only the group name as its
 * account type. buildSelectedView draws headers and account rows from that list, and isEnabled
 * makes headers unclickable. Both rely on isHeaderRow, which treats any entry whose name and id
 * are both null as a header.
 */
package com.telvatra.godough.core.accounts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.godough.core.accounts.model.AccountGroup;
import com.telvatra.godough.core.accounts.model.AccountGroupList;
import com.telvatra.godough.core.adapters.GoDoughArrayAdapter;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.util.FormatUtil;

import java.util.ArrayList;

public class SeparatedListAdapter extends GoDoughArrayAdapter<GoDoughAccount>
{
	public final static int TYPE_SECTION_HEADER = 0;

	public SeparatedListAdapter(Context context)
	{
		super(context, new ArrayList<GoDoughAccount>(), R.layout.list_item_account);
	}

	public void addAccountGroups(AccountGroupList filteredAccountGroups)
	{
		// Holds the last group name across groups, so two consecutive groups with the same name
		// share one header.
		String previousType = "";
		for (AccountGroup group : filteredAccountGroups.getAccountGroups())
		{
			for (GoDoughAccount account : group.getAccounts())
			{
				// This overwrites each account's own type with its group name, and the header test
				// below compares that value.
				account.setAccountType(group.getName());

				// For example, groups Checking [a, b] and Savings [c] give: header Checking, a, b,
				// header Savings, c.
				if (!account.getAccountType().equals(previousType))
				{
					GoDoughAccount typeBlankAccount = new GoDoughAccount();
					typeBlankAccount.setAccountType(group.getName());
					this.add(typeBlankAccount);
				}
				previousType = group.getName();

				this.add(account);
			}
		}
		this.notifyDataSetChanged();
	}
	
	@Override
	public View buildSelectedView(int position, View convertView, ViewGroup parent)
	{
		View row = null;
		GoDoughAccount account = getItem(position);
		// A fresh row is inflated every time and convertView is ignored, so header and account
		// layouts never get swapped on reuse.
		if (isHeaderRow(position))
		{
			row = getInflater().inflate(R.layout.section_header, parent, false);
			TextView title = (TextView) row.findViewById(R.id.header_text);
			title.setText(account.getAccountType());
		}
		else
		{
			row = getInflater().inflate(getRowResourceId(), parent, false);
			TextView line_two = (TextView) row.findViewById(R.id.line2);
	    	line_two.setVisibility(View.GONE);
			((TextView) row.findViewById(R.id.line1)).setText(account.getName());
			TextView recentTransactions = (TextView) row.findViewById(R.id.line2_right);
			// When the balance is hidden, the right-hand text is removed with GONE instead of
			// being left empty.
			if (account.isShowBalance()) 
			{
				recentTransactions.setText(account.getFiDefinedBalanceFormatted());
				recentTransactions.setTextColor(FormatUtil.amountColor(account.getFiDefinedBalance()));
			}
			else
			{
				recentTransactions.setVisibility(View.GONE);
			}
		}
		
		return row;
	}

	@Override
	public boolean isEnabled(int position)
	{
		return !isHeaderRow(position);
	}
	
	public boolean isHeaderRow(int position)
	{
		// The header test holds only for the blank entries created in addAccountGroups, as long as
		// real accounts carry a name or an id.
		return getItem(position).getName() == null && getItem(position).getId() == null;
	}
}
