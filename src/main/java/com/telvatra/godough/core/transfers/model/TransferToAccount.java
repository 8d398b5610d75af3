package com.telvatra.godough.core.transfers.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GetAccountForAdapter;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.Calendar;
import java.util.List;

/**
 * An account that can receive a transfer from the chosen from account, with the transfer options it
 * offers and the first date a transfer to it can be made.
 */
@AutoTestClass
public class TransferToAccount implements GoDoughType, GetAccountForAdapter {

	/**
	 * Never null, so the "choose an account" row, which only has a name, can be shown too.
	 */
	private GoDoughAccount account = new GoDoughAccount();
	private List<TransferOption> transferOptions;
	private Calendar firstValidTransferDate;

	@Override
	public GoDoughAccount getAccountForAdapter() {
		return account;
	}

	@Override
	public void setAccountAdapterName(String accountAdapterName) {
		account.setName(accountAdapterName);
	}

	public GoDoughAccount getAccount() {
		return account;
	}

	public boolean hasTransferOptions() {
		return transferOptions != null && !transferOptions.isEmpty();
	}

	public List<TransferOption> getTransferOptions() {
		return transferOptions;
	}

	/**
	 * Null when a transfer can be made today.
	 */
	public Calendar getFirstValidTransferDate() {
		return firstValidTransferDate;
	}
}
