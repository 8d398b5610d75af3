package com.telvatra.godough.core.accounts.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * One check item of a transaction: the id its front and back images are requested by, and its
 * amount in cents.
 */
@AutoTestClass
public class CheckImageData implements GoDoughType {

	private String id;
	private long amount;

	public String getId() {
		return id;
	}

	public long getAmount() {
		return amount;
	}
}
