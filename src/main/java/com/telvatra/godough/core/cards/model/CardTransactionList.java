package com.telvatra.godough.core.cards.model;

import com.telvatra.godough.core.model.GoDoughType;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a card's transactions.
 */
public class CardTransactionList implements GoDoughType {

	private List<CardTransaction> cardTransactions;
	private boolean moreRecords;
	private int nextStartRecord;

	/**
	 * Never null: a page without transactions is an empty list.
	 */
	public List<CardTransaction> getCardTransactions() {
		return cardTransactions == null ? new ArrayList<CardTransaction>() : cardTransactions;
	}

	public boolean isMoreRecords() {
		return moreRecords;
	}

	public int getNextStartRecord() {
		return nextStartRecord;
	}
}
