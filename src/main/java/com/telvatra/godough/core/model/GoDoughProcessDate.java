package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.util.FormatUtil;

import java.util.Calendar;

/**
 * A day on which a payment can be processed, with the day it is expected to be delivered.
 */
@AutoTestClass
public class GoDoughProcessDate implements GoDoughType {
	private Calendar processedDate;
	private Calendar deliveredDate;

	public GoDoughProcessDate() {
	}

	public GoDoughProcessDate(Calendar processedDate, Calendar deliveredDate) {
		this.processedDate = processedDate;
		this.deliveredDate = deliveredDate;
	}

	public String getDeliveredDateFormatted() {
		return FormatUtil.format(deliveredDate);
	}

	public Calendar getProcessedDate() {
		return processedDate;
	}

	public String getProcessedDateFormatted() {
		return FormatUtil.format(processedDate);
	}
}
