/*
 * Loads the payment dates for one payee in the background. Each load creates a new MobileApiP2P
 * and passes it whatever payee id is stored at that moment.
 */
package com.telvatra.godough.core.p2p;

import android.content.Context;

import com.telvatra.godough.core.p2p.model.P2PPaymentDate;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

import java.util.List;

public class P2PPaymentDatesLoader extends AbstractGoDoughLoader<List<P2PPaymentDate>> {
	/**
	 * Not final, so setPayeeId can point the same loader at another payee, and the next load reads
	 * the new value.
	 */
	private String payeeId;

	public P2PPaymentDatesLoader(String payeeId, Context context) {
		super(context);

		this.payeeId = payeeId;
	}

	public String getPayeeId() {
		return payeeId;
	}

	@Override
	protected List<P2PPaymentDate> onBackgroundLoad() {
		return new MobileApiP2P().getP2PPaymentDates(payeeId);
	}

	public void setPayeeId(String payeeId) {
		this.payeeId = payeeId;
	}
}
