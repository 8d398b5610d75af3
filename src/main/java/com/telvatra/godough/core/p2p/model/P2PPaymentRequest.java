/*
 * Request type that hands a P2PPayment to the base payment-request class, or starts empty through
 * the no-argument constructor.
 */
package com.telvatra.godough.core.p2p.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughPaymentRequest;

@AutoTestClass
public class P2PPaymentRequest extends GoDoughPaymentRequest {
	public P2PPaymentRequest() {
		super();
	}

	public P2PPaymentRequest(P2PPayment payment) {
		super(payment);
	}
}
