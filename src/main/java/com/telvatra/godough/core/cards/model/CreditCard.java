/*
 * Plain holder of one credit card account's figures that implements CreditCardDetails through
 * getter and setter pairs. Each pair stores and returns its field unchanged, with no checks and no
 * derived values. Money is kept as long cents, dates as Calendar objects, and three display flags
 * are read through showX methods rather than isX.
 */
package com.telvatra.godough.core.cards.model;

import com.telvatra.godough.core.model.GoDoughType;

import java.util.Calendar;

/**
 * The figures of one credit card account (GET /CreditCardAccountDetails). Amounts are in cents;
 * the account keeps it as its accountInfo, so it travels in intents.
 */
public class CreditCard implements CreditCardDetails, GoDoughType {

	/**
	 * Kept as the text that was set and never parsed, so any percent sign or rounding in it
	 * reaches the screen as is.
	 */
	private String annualPercentageRate;
	private String cardName;
	/**
	 * A count of days, not cents; 0 unless set.
	 */
	private long daysPastDue;
	private long id;
	private long interestPaidYearToDate;
	private long lastPaymentAmount;
	private Calendar lastPaymentDate;
	/**
	 * In cents like every amount here: 123456 stands for $1,234.56.
	 */
	private long lastStatementBalance;
	private Calendar lastStatementDate;
	/**
	 * Cents as well, so a limit of 500000 is $5,000.00; a long cannot overflow at any card limit.
	 */
	private long lineOfCreditLimit;
	private long loyaltyPoints;
	/**
	 * Read through showLoyaltyInfoEnabled(), not an isX getter, and set independently of
	 * loyaltyPoints, so points can be held while the flag stays false.
	 */
	private boolean loyaltyInfoEnabled;
	/**
	 * Stored exactly as given; nothing here masks or unmasks it.
	 */
	private String maskedNumber;
	private long minimumPaymentAmount;
	private Calendar nextPaymentDate;
	private long pastDueAmount;
	private String product;
	private boolean showMoreDetails;
	private boolean showPayCard;

	@Override
	public String getAnnualPercentageRate() {
		return annualPercentageRate;
	}

	@Override
	public void setAnnualPercentageRate(String annualPercentageRate) {
		this.annualPercentageRate = annualPercentageRate;
	}

	@Override
	public String getCardName() {
		return cardName;
	}

	@Override
	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	@Override
	public long getDaysPastDue() {
		return daysPastDue;
	}

	@Override
	public void setDaysPastDue(long daysPastDue) {
		this.daysPastDue = daysPastDue;
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	@Override
	public long getInterestPaidYearToDate() {
		return interestPaidYearToDate;
	}

	@Override
	public void setInterestPaidYearToDate(long interestPaidYearToDate) {
		this.interestPaidYearToDate = interestPaidYearToDate;
	}

	@Override
	public long getLastPaymentAmount() {
		return lastPaymentAmount;
	}

	@Override
	public void setLastPaymentAmount(long lastPaymentAmount) {
		this.lastPaymentAmount = lastPaymentAmount;
	}

	/**
	 * Returns the stored Calendar itself, so a caller that changes it also changes this card's
	 * date.
	 */
	@Override
	public Calendar getLastPaymentDate() {
		return lastPaymentDate;
	}

	@Override
	public void setLastPaymentDate(Calendar lastPaymentDate) {
		// Stores the caller's Calendar object itself, so later edits to that object show up here
		// too; the same holds for every Calendar setter here.
		this.lastPaymentDate = lastPaymentDate;
	}

	@Override
	public long getLastStatementBalance() {
		return lastStatementBalance;
	}

	@Override
	public void setLastStatementBalance(long lastStatementBalance) {
		this.lastStatementBalance = lastStatementBalance;
	}

	@Override
	public Calendar getLastStatementDate() {
		return lastStatementDate;
	}

	@Override
	public void setLastStatementDate(Calendar lastStatementDate) {
		this.lastStatementDate = lastStatementDate;
	}

	@Override
	public long getLineOfCreditLimit() {
		return lineOfCreditLimit;
	}

	@Override
	public void setLineOfCreditLimit(long lineOfCreditLimit) {
		this.lineOfCreditLimit = lineOfCreditLimit;
	}

	@Override
	public long getLoyaltyPoints() {
		return loyaltyPoints;
	}

	@Override
	public void setLoyaltyPoints(long loyaltyPoints) {
		this.loyaltyPoints = loyaltyPoints;
	}

	@Override
	public boolean showLoyaltyInfoEnabled() {
		return loyaltyInfoEnabled;
	}

	@Override
	public void setLoyaltyInfoEnabled(boolean loyaltyInfoEnabled) {
		this.loyaltyInfoEnabled = loyaltyInfoEnabled;
	}

	@Override
	public String getMaskedNumber() {
		return maskedNumber;
	}

	@Override
	public void setMaskedNumber(String maskedNumber) {
		this.maskedNumber = maskedNumber;
	}

	@Override
	public long getMinimumPaymentAmount() {
		return minimumPaymentAmount;
	}

	@Override
	public void setMinimumPaymentAmount(long minimumPaymentAmount) {
		this.minimumPaymentAmount = minimumPaymentAmount;
	}

	@Override
	public Calendar getNextPaymentDate() {
		return nextPaymentDate;
	}

	@Override
	public void setNextPaymentDate(Calendar nextPaymentDate) {
		this.nextPaymentDate = nextPaymentDate;
	}

	@Override
	public long getPastDueAmount() {
		return pastDueAmount;
	}

	@Override
	public void setPastDueAmount(long pastDueAmount) {
		this.pastDueAmount = pastDueAmount;
	}

	@Override
	public String getProduct() {
		return product;
	}

	@Override
	public void setProduct(String product) {
		this.product = product;
	}

	/**
	 * Named like the other display flags rather than as a getter, so bean-style readers that look
	 * for isX or getX will not see it.
	 */
	@Override
	public boolean showMoreDetails() {
		return showMoreDetails;
	}

	@Override
	public void setShowMoreDetails(boolean showMoreDetails) {
		this.showMoreDetails = showMoreDetails;
	}

	/**
	 * Returns the stored flag unchanged; false unless setShowPayCard(true) was called.
	 */
	@Override
	public boolean showPayCard() {
		return showPayCard;
	}

	@Override
	public void setShowPayCard(boolean showPayCard) {
		this.showPayCard = showPayCard;
	}
}
