/*
 * Builds the spinner rows for choosing a deposit account. Both the drop-down rows and the selected
 * row are built by the base adapter first, and then the label is rewritten to show the account
 * name with at most the last four digits of its number. Rows whose item or account number is null
 * keep the text the base adapter gave them.
 */
package com.telvatra.godough.core.rda;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.godough.core.adapters.GoDoughAccountSpinnerArrayAdapter;
import com.telvatra.godough.core.rda.model.DepositAccount;

import java.util.List;

public class RDAGodoughAccountAdapter extends GoDoughAccountSpinnerArrayAdapter<DepositAccount> {

	public RDAGodoughAccountAdapter(Context context, List objects, int resource, int textViewResourceId,
			DepositAccount spinnerAccount) {
		super(context, objects, resource, textViewResourceId, spinnerAccount);
	}

	public RDAGodoughAccountAdapter(Context context, List objects, DepositAccount spinnerAccount) {
		super(context, objects, spinnerAccount);
	}

	public RDAGodoughAccountAdapter(Context context, List objects, boolean includeAllAccounts,
			DepositAccount spinnerAccount) {
		super(context, objects, includeAllAccounts, spinnerAccount);
	}

	@Override
	public View buildDropDownView(int position, View convertView, ViewGroup parent) {
		View v = super.buildDropDownView(position, convertView, parent);
		formatAccountLable(v, position);
		return v;
	}

	@Override
	public View buildSelectedView(int position, View convertView, ViewGroup parent) {
		View v = super.buildSelectedView(position, convertView, parent);
		formatAccountLable(v, position);
		return v;
	}

	/**
	 * Rewrites the text1 view of an already-built row, so it must run after the base adapter has
	 * built the row.
	 */
	public void formatAccountLable(View v, int position) {
		if (getItem(position) != null) {
			String acctNum = getItem(position).getAccountNumber();
			if (acctNum != null) {
				// Numbers of four characters or fewer are shown whole; "123456789" becomes "6789".
				if (acctNum.length() > 4) {
					acctNum = acctNum.substring(acctNum.length() - 4);
				}
				// The rda_account_format string resource receives the name as its first argument
				// and the shortened number as its second.
				String acctDisplayName = getContext().getString(R.string.rda_account_format, getItem(position).getName(), acctNum);
				TextView textView = (TextView) v.findViewById(com.telvatra.godough.core.R.id.text1);
				textView.setText(acctDisplayName);
			}
		}
	}
}
