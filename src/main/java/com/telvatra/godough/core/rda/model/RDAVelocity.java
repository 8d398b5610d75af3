package com.telvatra.godough.core.rda.model;

import android.content.Context;

import com.telvatra.godough.core.model.GoDoughType;

/**
 * Deposit limits: the count and amount (cents) used today and in the period with their limits,
 * whether the limits apply, and an HTML notice the server may add.
 */
public class RDAVelocity implements GoDoughType {
	private boolean velocityValid;
	private int dailyCount;
	private int dailyCountLimit;
	private long dailyAmount;
	private long dailyAmountLimit;
	private int periodCount;
	private int periodCountLimit;
	private long periodAmount;
	private long periodAmountLimit;
	private String rdaSoftMessage;

	public boolean isVelocityValid() {
		return velocityValid;
	}

	public int getDailyCount() {
		return dailyCount;
	}

	public int getDailyCountLimit() {
		return dailyCountLimit;
	}

	public long getDailyAmount() {
		return dailyAmount;
	}

	public long getDailyAmountLimit() {
		return dailyAmountLimit;
	}

	public int getPeriodCount() {
		return periodCount;
	}

	public int getPeriodCountLimit() {
		return periodCountLimit;
	}

	public long getPeriodAmount() {
		return periodAmount;
	}

	public long getPeriodAmountLimit() {
		return periodAmountLimit;
	}

	public String getRdaSoftMessage() {
		return rdaSoftMessage;
	}

	/**
	 * The soft message in a small page without margins, in the text size of the app.
	 */
	public String getCompressesHTMLOutput(Context context) {
		float size = 14 * context.getResources().getConfiguration().fontScale;
		return "<html><head><style>html, body {margin: 0px; padding: 0px; border: 0px; font-size: " + size
				+ "px;}</style></head><body>" + rdaSoftMessage + "</body></html>";
	}
}
