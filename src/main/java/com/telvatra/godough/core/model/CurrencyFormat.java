/*
 * Holds the strings that control how currency amounts are shown: separate format strings for
 * negative, positive and zero amounts, plus a color used only for negatives. The values are set
 * together by the constructor and can be replaced one at a time through setters.
 */
package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.AutoTestClass;

@AutoTestClass
public class CurrencyFormat implements GoDoughType {

	/**
	 * Only negative amounts have a color field; positive and zero amounts have no matching field.
	 */
	private String negativeCurrencyColor;
	private String negativeCurrencyFormat;
	private String positiveCurrencyFormat;
	private String zeroCurrencyFormat;

	/**
	 * All four parameters are Strings, so swapping arguments compiles silently. Keep the order:
	 * negative color, then the negative, positive and zero formats.
	 */
	public CurrencyFormat(String negativeCurrencyColor, String negativeCurrencyFormat, String positiveCurrencyFormat, String zeroCurrencyFormat) {
		this.negativeCurrencyColor = negativeCurrencyColor;
		this.negativeCurrencyFormat = negativeCurrencyFormat;
		this.positiveCurrencyFormat = positiveCurrencyFormat;
		this.zeroCurrencyFormat = zeroCurrencyFormat;
	}

	public String getNegativeCurrencyColor() {
		return negativeCurrencyColor;
	}

	public String getNegativeCurrencyFormat() {
		return negativeCurrencyFormat;
	}

	public String getPositiveCurrencyFormat() {
		return positiveCurrencyFormat;
	}

	public String getZeroCurrencyFormat() {
		return zeroCurrencyFormat;
	}

	public void setNegativeCurrencyColor(String negativeCurrencyColor) {
		this.negativeCurrencyColor = negativeCurrencyColor;
	}

	public void setNegativeCurrencyFormat(String negativeCurrencyFormat) {
		this.negativeCurrencyFormat = negativeCurrencyFormat;
	}

	public void setPositiveCurrencyFormat(String positiveCurrencyFormat) {
		this.positiveCurrencyFormat = positiveCurrencyFormat;
	}

	public void setZeroCurrencyFormat(String zeroCurrencyFormat) {
		this.zeroCurrencyFormat = zeroCurrencyFormat;
	}
}
