/*
 * Status response for payee operations; it passes its status string straight to the GoDoughStatus
 * constructor.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughStatus;

public class PaymentsPayeeResponse extends GoDoughStatus {
	public PaymentsPayeeResponse(String status) {
		super(status);
	}
}
