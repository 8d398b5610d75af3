/*
 * List adapter for ZelleAccount rows, each with a radio button and an optional balance. It keeps
 * one selected row index: tapping a radio stores that row's position, redraws the list so the
 * other rows uncheck, and reports the position through ZelleProfileSelectAccountAction.
 */
package com.telvatra.godough.core.zelle.common.profile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvatra.godough.core.adapters.GoDoughArrayAdapter;
import com.telvatra.godough.core.util.FormatUtil;
import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.model.ZelleAccount;

import java.util.List;

public class ZelleProfileSelectAccountAdapter extends GoDoughArrayAdapter<ZelleAccount> {
	/**
	 * Index of the checked row; -1 means none, so no row starts checked.
	 */
	private int selectedRow = -1;
	private ZelleProfileSelectAccountAction callback;

	public interface ZelleProfileSelectAccountAction {
		void onAccountClicked(int position);
	}

	public ZelleProfileSelectAccountAdapter(Context context, List<ZelleAccount> objects, int resourceId, ZelleProfileSelectAccountAction callback) {
		super(context, objects, resourceId);
		this.callback = callback;
	}



	@Override
	public View buildSelectedView(int pos, View convertView, ViewGroup parent) {
		ZelleAccount item = getItem(pos);
		View view = getInflater().inflate(getRowResourceId(), parent, false);  
        final RadioButton rb = (RadioButton) view.findViewById(R.id.account_radio_button);
        // The position is stored as a tag so the click listener can tell which row was tapped.
        rb.setTag(pos);
		rb.setText(item.getAccountName());
		rb.setChecked(selectedRow == pos);
		rb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RadioButton radioBtn = (RadioButton)v.findViewById(R.id.account_radio_button);
				// The click has already toggled the radio, so only a now-checked button changes
				// the selection. For example, tapping row 2 sets selectedRow to 2, redraws, and
				// calls onAccountClicked(2).
				if(radioBtn.isChecked()) {
					selectedRow = (Integer) v.getTag();

					// The redraw rebinds every row against selectedRow, which unchecks the
					// previously selected row.
					notifyDataSetChanged();
					callback.onAccountClicked(selectedRow);
				}
			}
		});


		TextView balanceView = (TextView) view.findViewById(R.id.account_balance);
		// The balance view is optional in the row layout. When present it shows the formatted
		// balance, colored by FormatUtil.amountColor from the raw balance.
		if(balanceView != null) {
			balanceView.setText(getContext().getString(com.telvatra.godough.core.R.string.balance_value, item.getAccountBalanceFormatted()));
			balanceView.setTextColor(FormatUtil.amountColor(item.getAccountBalance()));
		}
		return view;
	}

}
