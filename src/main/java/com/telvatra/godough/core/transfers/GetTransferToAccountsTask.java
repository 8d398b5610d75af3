/*
 * Looks up the accounts that can receive a transfer from one source account. The constructor
 * stores that account along with the callback, and performInBackground asks a new
 * MobileApiTransfers for the list, keyed by the account's id.
 */
package com.telvatra.godough.core.transfers;

import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.tasks.AbstractTask;
import com.telvatra.godough.core.tasks.Callback;
import com.telvatra.godough.core.transfers.model.TransferToAccount;
import com.telvatra.godough.error.GoDoughException;

import java.util.List;

public class GetTransferToAccountsTask extends AbstractTask<Void, List<TransferToAccount>> {

	private GoDoughAccount fromAccount;
	
	public GetTransferToAccountsTask(GoDoughAccount fromAccount, Callback<List<TransferToAccount>> callback) {
		super(callback);
		this.fromAccount = fromAccount;
	}

	@Override
	protected List<TransferToAccount> performInBackground(
			Void... params) throws GoDoughException {
		
		MobileApiTransfers transfers = new MobileApiTransfers();
		
		// fromAccount must be non-null here, and only its id is sent.
		return transfers.getTransferToAccounts(fromAccount.getId());
	}

}
