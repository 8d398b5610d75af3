/*
 * Hosts AccountsFragment and turns its callbacks into navigation: account clicks open the card or
 * the generic transactions screen, and row actions open the feature chosen by the fragment's
 * in-context table. It registers a receiver for the update action and hands each received intent
 * to the fragment's processResponse. Back cancels edit mode before it leaves the screen.
 */
package com.telvatra.godough.core.accounts;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.navigation.FeatureNavigatorFascade;
import com.telvatra.godough.core.navigation.model.NavigationConfig;

public class AccountsFragmentActivity extends AbstractActivity implements
		AccountsFragment.OnAccountSelected {

	private static final long serialVersionUID = 1L;
	/**
	 * Set to this in onCreate and passed as the context for FeatureNavigatorFascade.
	 */
	private AccountsFragmentActivity act;
	public static final String UPDATE_ACCOUNTS = AccountsFragment.UPDATE_ACCOUNTS;

	@Override
	protected Fragment getTargetFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.accounts);
	}

	@Override
	public void onAccountSelected(GoDoughAccount account) {
		Intent i = new Intent(GoDoughApp.getApp(),
				AccountTransactionsFragmentActivity.class);
		// Only the exact, case-sensitive type "Credit Card" goes to card transactions; every other
		// account opens AccountTransactionsFragmentActivity with the account under
		// "EXTRA_ACCOUNT".
		if (account.getAccountType().equals("Credit Card")) {
			i = FeatureNavigatorFascade.getLaunchPageWithData(account,
					NavigationConfig.NavType.CARD_TRANSACTIONS, act);
		} else {
			i.putExtra("EXTRA_ACCOUNT", account);
		}
		startActivity(i);
	}

	@Override
	public void onBackPressed() {
		// While editing, back discards the edits instead of leaving the screen.
		if (((AccountsFragment) this.getTargetFragment()).isEditMode() == true) {
			((AccountsFragment) this.getTargetFragment()).reverseEdits();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClickedAccountAction(int resId, GoDoughAccount account) {
		// Maps the clicked menu item id to a feature through the fragment's static table; nothing
		// starts when the lookup gives null.
		GoDoughMenuItem.Type menuType = AccountsFragment.getInContextNav(resId);
		if (menuType != null) {
			startActivity(FeatureNavigatorFascade.getLaunchPageWithData(
					account, NavigationConfig.getNavTypeForMenuType(menuType), act));
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		handleUserMessage();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accounts_activity);
		setTitle(GoDoughApp.getUserSettings().getUserMenu().getAccounts()
				.getText());
		getSupportActionBar().setHomeButtonEnabled(true);
		act = this;
		// Registers for the update action so the service's reply reaches processReceiverResponse.
		setupReceiver(new String[] { UPDATE_ACCOUNTS }, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void processReceiverResponse(Intent resp) {
		((AccountsFragment) getTargetFragment()).processResponse(resp);
	}
}
