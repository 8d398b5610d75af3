/*
 * Groups a currency format with a quick-nav message. The constructor takes only the
 * CurrencyFormat, so quickNavMessage stays null until setQuickNavMessage is called.
 */
package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.AutoTestClass;

@AutoTestClass
public class FiSettings implements GoDoughType {
	private QuickNavMessage quickNavMessage;
	private CurrencyFormat currencyFormat;

	public FiSettings(CurrencyFormat currencyFormat) {
		this.currencyFormat = currencyFormat;
	}

	public CurrencyFormat getCurrencyFormat() {
		return currencyFormat;
	}

	public QuickNavMessage getQuickNavMessage() {
		return quickNavMessage;
	}

	public void setCurrencyFormat(CurrencyFormat currencyFormat) {
		this.currencyFormat = currencyFormat;
	}

	public void setQuickNavMessage(QuickNavMessage quickNavMessage) {
		this.quickNavMessage = quickNavMessage;
	}
}
