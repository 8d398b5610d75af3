/*
 * Declares the read and write contract for one credit card account's details: identity, masked
 * number and names, balances, payments, limits, loyalty points, and several display flags.
 * Money-like values are longs, dates are Calendar, and the rate is a String. No implementation
 * appears here, so units, ranges and null handling are up to the implementing class.
 */
package com.telvatra.godough.core.cards.model;

import java.util.Calendar;

public interface CreditCardDetails {

    /**
     * The rate is carried as text rather than a number, so any arithmetic on it needs parsing
     * first.
     */
    String getAnnualPercentageRate();

    void setAnnualPercentageRate(String annualPercentageRate);

    String getCardName();

    void setCardName(String cardName);

    long getDaysPastDue();

    void setDaysPastDue(long daysPastDue);

    long getId();

    void setId(long id);

    long getInterestPaidYearToDate();

    void setInterestPaidYearToDate(long interestPaidYearToDate);

    long getLastPaymentAmount();

    void setLastPaymentAmount(long lastPaymentAmount);

    Calendar getLastPaymentDate();

    void setLastPaymentDate(Calendar lastPaymentDate);

    long getLastStatementBalance();

    void setLastStatementBalance(long lastStatementBalance);

    Calendar getLastStatementDate();

    void setLastStatementDate(Calendar lastStatementDate);

    long getLineOfCreditLimit();

    void setLineOfCreditLimit(long lineOfCreditLimit);

    long getLoyaltyPoints();

    void setLoyaltyPoints(long loyaltyPoints);

    /**
     * The three boolean reads use a "show" prefix rather than is/get, while their writers keep the
     * set prefix, so the pairs do not share one property name.
     */
    boolean showLoyaltyInfoEnabled();

    void setLoyaltyInfoEnabled(boolean loyaltyInfoEnabled);

    String getMaskedNumber();

    void setMaskedNumber(String maskedNumber);

    long getMinimumPaymentAmount();

    void setMinimumPaymentAmount(long minimumPaymentAmount);

    Calendar getNextPaymentDate();

    void setNextPaymentDate(Calendar nextPaymentDate);

    long getPastDueAmount();

    void setPastDueAmount(long pastDueAmount);

    String getProduct();

    void setProduct(String product);

    boolean showMoreDetails();

    void setShowMoreDetails(boolean showMoreDetails);

    boolean showPayCard();

    void setShowPayCard(boolean showPayCard);
}
