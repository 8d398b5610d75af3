/*
 * Spinner adapter for any item that can yield a GoDoughAccount, showing the account name on the
 * first text line and, when allowed, its formatted balance on the second. The balance appears only
 * when the showSelectedBalance flag, true by default, and the account's own isShowBalance both
 * hold, in the dropdown rows and in the selected view alike. The selected view also adds the
 * optional name prefix, copies the row's enabled state onto its text, and hides the balance on a
 * hint first row.
 */
package com.telvatra.godough.core.transfers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.godough.core.adapters.GoDoughSpinnerArrayAdapter;
import com.telvatra.godough.core.model.GetAccountForAdapter;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.transfers.R;

import java.util.List;

public class GoDoughTransferAccountSpinnerArrayAdapter <T extends GetAccountForAdapter> extends GoDoughSpinnerArrayAdapter<T>{

	/**
	 * Adapter-wide switch that defaults to true, so balances show unless it is turned off.
	 */
	private boolean showSelectedBalance = true;	
	
	public GoDoughTransferAccountSpinnerArrayAdapter(Context ctx,
			List<T> items, int arrowResourceId, int dropdownResourceId) {
		super(ctx, items, arrowResourceId, dropdownResourceId);
	}	
	
	public GoDoughTransferAccountSpinnerArrayAdapter(Context ctx,
			List<T> items, boolean modalSelectAccountType,
			T flowAccount) {
		super(ctx, items, R.layout.transfer_account_spinner_item_selected, 				
				R.layout.transfer_account_spinner_item_dropdown);
	}

	@Override
	public View buildDropDownView(int position, View convertView,
			ViewGroup parent) {
		
		LayoutInflater i = getInflater();	
		View view = i.inflate(getDropDownResource(), parent, false);
		
		TextView tvwTitle = (TextView) view.findViewById(R.id.text1);
		TextView tvwBalance = (TextView) view.findViewById(R.id.text2);
		
		GoDoughAccount av = getItem(position).getAccountForAdapter();
		tvwTitle.setText(av.getName());
		
		// Only the visible-balance case returns early; every other path falls through and hides
		// the balance line.
		if (isShowSelectedBalance())
		{
			if (av.isShowBalance())
			{
				tvwBalance.setText(av.getFiDefinedBalanceFormatted());
				tvwBalance.setVisibility(View.VISIBLE);			
				return view;
			}
			else						
				tvwBalance.setText("");					
		}
		tvwBalance.setVisibility(View.GONE);
		
		return view;
	}

	@Override
	public View buildSelectedView(int position, View convertView,
			ViewGroup parent) {

		LayoutInflater i = getInflater();		
		View view = i.inflate(getSelectedResource(), parent, false);
		
		GoDoughAccount av = getItem(position).getAccountForAdapter();
		
		TextView txtSelectedName = (TextView)view.findViewById(R.id.text1);
		txtSelectedName.setEnabled(isEnabled(position));
		
		TextView tvwBalance = (TextView) view.findViewById(R.id.text2);
		
		String name = av.getName();

		// The prefix is added only for positions after 0 and only when a prefix resource id is
		// set.
		if (getValuePrefix() != 0 & position > 0) {
			name = getContext().getString(getValuePrefix()) + " " + name;
		}
		
		if (isShowSelectedBalance())
		{
			if (av.isShowBalance())
			{
				tvwBalance.setText(av.getFiDefinedBalanceFormatted());
				tvwBalance.setVisibility(View.VISIBLE);
				tvwBalance.setEnabled(isEnabled(position));
			}
			else
			{
				tvwBalance.setText("");			
				tvwBalance.setVisibility(View.GONE);
			}
		}
		else
		{
			tvwBalance.setVisibility(View.GONE);
		}
		
		// With a hint first line, position 0 hides the balance even if the checks above made it
		// visible.
		if (isUseHintFirstLine() && position == 0)
		{
			txtSelectedName.setText(name);			
			tvwBalance.setVisibility(View.GONE);
		}
		else
		{
			txtSelectedName.setText(name);
			// Rows that are not the hint give the balance line the row's enabled state too,
			// matching the name line.
			tvwBalance.setEnabled(isEnabled(position));
		}
				
		return view;
	}

	public boolean isShowSelectedBalance() {
		return showSelectedBalance;
	}

	public void setShowSelectedBalance(boolean showSelectedBalance) {
		this.showSelectedBalance = showSelectedBalance;
	}
}
