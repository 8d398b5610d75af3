package com.telvatra.godough.core.cards.model;

import com.telvatra.godough.core.model.GoDoughType;

import java.util.ArrayList;
import java.util.List;

public class CardsList implements GoDoughType {

	private List<Card> cards;

	/**
	 * Never null: an answer without cards is an empty list.
	 */
	public List<Card> getCards() {
		return cards == null ? new ArrayList<Card>() : cards;
	}
}
