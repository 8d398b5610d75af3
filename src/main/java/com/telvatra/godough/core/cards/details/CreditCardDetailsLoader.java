package com.telvatra.godough.core.cards.details;

import android.content.Context;

import com.telvatra.godough.core.cards.MobileApiCards;
import com.telvatra.godough.core.cards.model.CardSummary;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

/**
 * Loads the summary of a credit card account: its details and recent transactions.
 */
public class CreditCardDetailsLoader extends AbstractGoDoughLoader<CardSummary> {

	private final GoDoughAccount account;

	public CreditCardDetailsLoader(Context context, GoDoughAccount account) {
		super(context);
		this.account = account;
	}

	@Override
	protected CardSummary onBackgroundLoad() {
		return new MobileApiCards().getCreditCardDetails(account);
	}
}
