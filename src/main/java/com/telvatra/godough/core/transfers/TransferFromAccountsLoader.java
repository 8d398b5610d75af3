/*
 * Loads the list of accounts a transfer may be sent from, creating a new MobileApiTransfers on
 * each background load and returning its list unchanged as the loader's data.
 */
package com.telvatra.godough.core.transfers;

import android.content.Context;

import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

import java.util.List;

public class TransferFromAccountsLoader extends AbstractGoDoughLoader<List<GoDoughAccount>> {

	public TransferFromAccountsLoader(Context context) {
		super(context);
	}

	@Override
	protected List<GoDoughAccount> onBackgroundLoad() {
		MobileApiTransfers transfers = new MobileApiTransfers();
		return transfers.getTransferFromAccounts();
	}
}
