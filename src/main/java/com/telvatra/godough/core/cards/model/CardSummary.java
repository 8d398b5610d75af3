package com.telvatra.godough.core.cards.model;

import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.ArrayList;
import java.util.List;

/**
 * A credit card account's figures with its most recent transactions.
 */
public class CardSummary implements GoDoughType {

	private CreditCardDetails cardDetails;
	private List<CardTransaction> recentTransactions;
	/** The card's account as the accounts list has it now; null when the list lacks it. */
	private GoDoughAccount account;

	public GoDoughAccount getAccount() {
		return account;
	}

	public void setAccount(GoDoughAccount account) {
		this.account = account;
	}

	public CreditCardDetails getCardDetails() {
		return cardDetails;
	}

	public void setCardDetails(CreditCardDetails cardDetails) {
		this.cardDetails = cardDetails;
	}

	/**
	 * Never null: a summary without transactions has an empty list.
	 */
	public List<CardTransaction> getRecentTransactions() {
		return recentTransactions == null ? new ArrayList<CardTransaction>() : recentTransactions;
	}

	public void setRecentTransactions(List<CardTransaction> recentTransactions) {
		this.recentTransactions = recentTransactions;
	}
}
