/*
 * Fetches bill-pay accounts in one MobileApiPayments call and returns the list as given. The
 * loader keeps no fields of its own; the context goes to the base class.
 */
package com.telvatra.godough.core.payments.payees;

import android.content.Context;

import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.payments.MobileApiPayments;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

import java.util.List;

public class PaymentsPayeesAccountsLoader extends AbstractGoDoughLoader<List<GoDoughAccount>> {

	public PaymentsPayeesAccountsLoader(Context context) {
		super(context);
	}

	@Override
	protected List<GoDoughAccount> onBackgroundLoad() {
        List<GoDoughAccount> accounts = new MobileApiPayments().getBillPayAccounts();
		return accounts;
	}
	
}
