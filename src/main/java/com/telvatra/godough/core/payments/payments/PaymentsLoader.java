/*
 * Loads the payment screen data in the background. It first runs the provider status check for the
 * payments type configured in the user menu. It then fetches the payment settings and the
 * scheduled and historical payments, and merges both lists into one sorted list. The list and the
 * settings are returned together in a PaymentsResults.
 */
package com.telvatra.godough.core.payments.payments;

import android.content.Context;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.payments.MobileApiPayments;
import com.telvatra.godough.core.payments.model.PaymentsResults;
import com.telvatra.godough.core.payments.model.PaymentsSettings;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;
import com.telvatra.godough.error.GoDoughFeatureDisabledException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PaymentsLoader extends AbstractGoDoughLoader<PaymentsResults>{

    public PaymentsLoader(Context context) {
        super(context);
    }

    @Override
    protected PaymentsResults onBackgroundLoad() throws GoDoughFeatureDisabledException {
        MobileApiPayments mobileApiPayments = new MobileApiPayments();
        mobileApiPayments.checkFeatureProviderStatus(GoDoughApp.
                getUserSettings().getUserMenu().getPayments().getType().name().toLowerCase());
        PaymentsSettings paymentsSettings = mobileApiPayments.getPaymentsSettings();
        // The raw List lets both result lists be merged; Collections.sort uses the elements'
        // natural ordering, so they must implement Comparable.
        List list = new ArrayList<>(mobileApiPayments.getScheduledPayments());
        list.addAll(mobileApiPayments.getHistoricalPayments());
        Collections.sort(list);
        PaymentsResults paymentsResults = new PaymentsResults();
        paymentsResults.setPayments(list);
        paymentsResults.setPaymentsSettings(paymentsSettings);
        return paymentsResults;
    }
}
