/*
 * Loads one payee's details in a single MobileApiPayments call, using the id and bill-pay type
 * fixed at construction. It returns the server result as given, with no checks.
 */
package com.telvatra.godough.core.payments.payees;

import android.content.Context;

import com.telvatra.godough.core.payments.MobileApiPayments;
import com.telvatra.godough.core.payments.model.AbstractPayee;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

public class PaymentPayeeDetailLoader extends AbstractGoDoughLoader<AbstractPayee> {

	private String payeeId;
	private String payeeType;

	public PaymentPayeeDetailLoader(Context context, String payeeId, String billPayType) {
		super(context);
		this.payeeId = payeeId;
		// The constructor's billPayType is stored here and sent as the payee type of the detail
		// request.
		this.payeeType = billPayType;
	}

	@Override
	protected AbstractPayee onBackgroundLoad() {
		MobileApiPayments paymentServer = new MobileApiPayments();

		AbstractPayee payeeDetail = paymentServer.getPaymentsPayeeDetail(payeeId, payeeType);
		
		return payeeDetail;
	}
}
