/*
 * A payment to a P2P payee, built on the base payment's payee, source account, date, amount and
 * memo, plus a P2PPaymentStatus for the result. Neither constructor sets the status, so it stays
 * null until setP2PPaymentStatus is called.
 */
package com.telvatra.godough.core.p2p.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughPayee;
import com.telvatra.godough.core.model.GoDoughPayment;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.Calendar;

@AutoTestClass
public class P2PPayment extends GoDoughPayment implements GoDoughType {
	private P2PPaymentStatus p2PPaymentStatus;

	public P2PPayment() {
		super();
	}

	public P2PPayment(GoDoughPayee payee, GoDoughAccount account, Calendar paymentDate, long amount, String memo) {
		super(payee, account, paymentDate, amount, memo);
	}

	public P2PPaymentStatus getP2PPaymentStatus() {
		return p2PPaymentStatus;
	}

	public void setP2PPaymentStatus(P2PPaymentStatus p2PPaymentStatus) {
		this.p2PPaymentStatus = p2PPaymentStatus;
	}
}
