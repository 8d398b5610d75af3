/*
 * Shows the disclosure for one account's available or current balance. It reads the account and
 * the balance type from the arguments, titles the activity and the heading with that balance's
 * label, and fills the body with the account's available-balance disclosure text.
 */
package com.telvatra.godough.core.accounts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.model.GoDoughAccount;

public class AvailableBalanceDisclosureFragment extends GoDoughFragment {
	public static final String ACCOUNT = "CONTENT";
	public static final String BALANCE_TYPE = "BALANCE_TYPE";
	public static final String TAG = "AvailableBalanceDisclosureFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Bundle args = getArguments();
		GoDoughAccount account = (GoDoughAccount) args.getSerializable(ACCOUNT);
		// The arguments must carry a BalanceType ordinal, because the value indexes
		// BalanceType.values() directly.
		int balanceTypeIndex = args.getInt(BALANCE_TYPE, -1);
		GoDoughAccount.BalanceType balanceType = GoDoughAccount.BalanceType
				.values()[balanceTypeIndex];
		RelativeLayout fragmentLayout = (RelativeLayout) inflater.inflate(
				R.layout.available_balance_disclosure_fragment, container,
				false);

		TextView disclosuresTitleText = (TextView) fragmentLayout
				.findViewById(R.id.disclosures_title);
		// For AVAILABLE with the label "Available Balance", the heading reads the what_is_the
		// string, a space, then "Available Balance?"; any type other than these two leaves the
		// title and heading as inflated.
		if (balanceType == GoDoughAccount.BalanceType.AVAILABLE) {
			getActivity().setTitle(account.getAvailableBalanceLabel());
			disclosuresTitleText.setText(getString(R.string.what_is_the) + " "
					+ account.getAvailableBalanceLabel() + "?");
		} else if (balanceType == GoDoughAccount.BalanceType.CURRENT) {
			getActivity().setTitle(account.getCurrentBalanceLabel());
			disclosuresTitleText.setText(getString(R.string.what_is_the) + " "
					+ account.getCurrentBalanceLabel() + "?");
		}

		TextView disclosuresText = (TextView) fragmentLayout
				.findViewById(R.id.disclosures_text);
		// The body uses the available-balance text for both types and keeps the layout's own text
		// when that value is null.
		if (account.getAvailableBalanceDisclosureText() != null) {
			disclosuresText.setText(account.getAvailableBalanceDisclosureText());
		}
		return fragmentLayout;
	}
}
