package com.telvatra.godough.core.cards.details;

import android.content.Context;

import com.telvatra.godough.core.accounts.MobileApiAccounts;
import com.telvatra.godough.core.accounts.model.AccountGroup;
import com.telvatra.godough.core.cards.MobileApiCards;
import com.telvatra.godough.core.cards.model.CardSummary;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

/**
 * Loads the summary of a credit card account: its details, recent transactions and the account with
 * its current balances (from the accounts list, as a payment changes them).
 */
public class CreditCardDetailsLoader extends AbstractGoDoughLoader<CardSummary> {

	private final GoDoughAccount account;

	public CreditCardDetailsLoader(Context context, GoDoughAccount account) {
		super(context);
		this.account = account;
	}

	@Override
	protected CardSummary onBackgroundLoad() {
		CardSummary summary = new MobileApiCards().getCreditCardDetails(account);
		for (AccountGroup group : new MobileApiAccounts().getAccounts().getAccountGroups()) {
			for (GoDoughAccount fresh : group.getAccounts()) {
				if (fresh.getId().equals(account.getId())) {
					summary.setAccount(fresh);
				}
			}
		}
		return summary;
	}
}
