/*
 * Loads the bill-pay payees into a Payees result, with an option to fetch payments settings first.
 * With getSettings true, it checks provider status for the user's payments type, fetches settings
 * and attaches them to the result. Otherwise it uses the settings passed in, which the
 * one-argument constructor leaves null.
 */
package com.telvatra.godough.core.payments.payees;

import android.content.Context;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.payments.MobileApiPayments;
import com.telvatra.godough.core.payments.model.BillPayPayees;
import com.telvatra.godough.core.payments.model.Payees;
import com.telvatra.godough.core.payments.model.PaymentsSettings;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;
import com.telvatra.godough.error.GoDoughFeatureDisabledException;

import java.util.ArrayList;

public class PaymentPayeesLoader extends AbstractGoDoughLoader<Payees> {

	private PaymentsSettings paymentsSettings;
	private boolean getSettings;

	public PaymentPayeesLoader(Context context) {
		super(context);
	}

	public PaymentPayeesLoader(Context context, boolean getSettings, PaymentsSettings paymentsSettings) {
		super(context);
		this.getSettings = getSettings;
		this.paymentsSettings = paymentsSettings;
	}

	@Override
	protected Payees onBackgroundLoad() throws GoDoughFeatureDisabledException {
		MobileApiPayments paymentServer = new MobileApiPayments();

        Payees payees = new Payees();
		if(getSettings) {
			// Runs before any settings or payee request is made.
			paymentServer.checkFeatureProviderStatus(GoDoughApp.getUserSettings().getUserMenu().getPayments().getType().name().toLowerCase());
			paymentsSettings = paymentServer.getPaymentsSettings();
			payees.setPaymentsSettings(paymentsSettings);
		}
		// With no settings, no payees are filtered out.
		boolean filterOutEmailPayees = paymentsSettings != null ? !paymentsSettings.isEmailPaymentFeatureEnabled() : false;
		// Copied into a new list, so the filtering below never touches the list the server call
		// returned.
		final ArrayList<BillPayPayees> billPayPayees = new ArrayList<>(paymentServer.getBillPayPayeesFullList());
        ArrayList<BillPayPayees> filteredPayeesList  = billPayPayees;
        if(filterOutEmailPayees) {
            filteredPayeesList = new ArrayList<>();
            for(BillPayPayees payee : billPayPayees) {
                // Matches the pay type in any letter case, so "EMAIL" is dropped too.
                if(!payee.getBillPayType().toLowerCase().equals("email")) {
                    filteredPayeesList.add(payee);
                }
            }
        }
        payees.setPayees(filteredPayeesList);

		return payees;
	}
}
