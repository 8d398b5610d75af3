package com.telvatra.godough.core.accounts;

import android.content.Context;

import com.telvatra.godough.core.accounts.model.AccountGroupList;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

/**
 * Generic loader for accounts.
 */
public class AccountsLoader extends AbstractGoDoughLoader<AccountGroupList> {

	/**
	 * Initialize the account loader.
	 * 
	 * @param context
	 *            Context to use in loader.
	 */
	public AccountsLoader(Context context) {
		super(context);
	}

	/**
	 * Called by the base loader. A new MobileApiAccounts is created for every load, so no service
	 * state carries over between loads.
	 */
	@Override
	protected AccountGroupList onBackgroundLoad() {
		MobileApiAccounts service = new MobileApiAccounts();
		return service.getAccounts();
	}
}
