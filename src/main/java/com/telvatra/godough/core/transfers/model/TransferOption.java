package com.telvatra.godough.core.transfers.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * A way a to account can take a transfer (e.g. a loan's regular or principal-only payment); the
 * server knows it by its description.
 */
@AutoTestClass
public class TransferOption implements GoDoughType {

	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
