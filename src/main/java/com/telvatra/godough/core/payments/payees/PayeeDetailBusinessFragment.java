/*
 * Shows a business payee's address and masked account number. setPayee must be called before the
 * view is created, as every value is read from the field in onCreateView.
 */
package com.telvatra.godough.core.payments.payees;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.payments.R;
import com.telvatra.godough.core.payments.model.PayeeBusiness;

public class PayeeDetailBusinessFragment extends GoDoughFragment {
    private PayeeBusiness businessPayee;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.payee_details_business_fragment, container, false);

        TextView addressView = (TextView) view.findViewById(R.id.payee_address);
        TextView cityStateZipView = (TextView) view.findViewById(R.id.payee_city_state_zip);
        TextView toAccountNumberView = (TextView) view.findViewById(R.id.payee_to_account_number);

        // Keys: 128 = address, 512 = city, 1024 = state, 2048 = postal code, 4096 = account number
        addressView.setText((String) businessPayee.getValueForKey(128));
        // Built as city, comma, state, space, code. For example, Austin, TX and 73301 give Austin,
        // TX 73301, and any missing part appears as the text null.
        cityStateZipView.setText(
                businessPayee.getValueForKey(512) + ", " +
                        businessPayee.getValueForKey(1024) + " " +
                        businessPayee.getValueForKey(2048));

        StringBuilder toAccountNumberString = new StringBuilder((String) businessPayee.getValueForKey(4096));
        // Every character is replaced by the same number of leading mask characters. For example,
        // a 10-character account number shows as the first 10 characters of payee_number_mask.
        toAccountNumberString.replace(0, toAccountNumberString.length(), getString(R.string.payee_number_mask).substring(0, toAccountNumberString.length()));
        toAccountNumberView.setText(toAccountNumberString.toString());

        return view;
    }

    public void setPayee(PayeeBusiness payee) {
        this.businessPayee = payee;
    }
}
