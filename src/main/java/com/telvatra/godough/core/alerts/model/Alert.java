package com.telvatra.godough.core.alerts.model;

import com.telvatra.godough.core.model.GoDoughType;
import com.telvatra.godough.core.util.FormatUtil;

import java.util.Calendar;

/**
 * One unread alert of the user. showDate is set on the device: only the first alert of each day
 * in the list shows the day.
 */
public class Alert implements GoDoughType {
	private static final long serialVersionUID = 1L;

	private long alertId;
	private Calendar alertDate;
	private String description;
	private String accountDesignator;
	private String alertText;
	private String headerText;
	private transient boolean showDate;

	public long getAlertId() {
		return alertId;
	}

	public Calendar getAlertDate() {
		return alertDate;
	}

	/**
	 * The day alone, e.g. "Monday, March 4, 2024"; alerts of one day share it.
	 */
	public String getDayDateFormatted() {
		return FormatUtil.formatDw(alertDate);
	}

	/**
	 * The day with the time of day, when the alert has one.
	 */
	public String getDayDateTimeFormatted() {
		return FormatUtil.formatDWT(alertDate);
	}

	public boolean isShowDate() {
		return showDate;
	}

	public void setShowDate(boolean showDate) {
		this.showDate = showDate;
	}

	public String getDescription() {
		return description;
	}

	public String getAccountDesignator() {
		return accountDesignator;
	}

	public String getAlertText() {
		return alertText;
	}

	public String getHeaderText() {
		return headerText;
	}
}
