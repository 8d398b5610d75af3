/*
 * Shows a payee's bank details: the account and routing numbers are masked, and the account type
 * appears as a localized label. setPayee must be called before the view is created, since
 * onCreateView reads the payee straight from the field.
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
import com.telvatra.godough.core.payments.model.AbstractPayee;
import com.telvatra.godough.core.payments.model.PayeeFieldMap;

public class PayeeDetailAccountRoutingFragment extends GoDoughFragment {

    private AbstractPayee abstractPayee;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout)inflater.inflate(R.layout.payee_details_account_routing_fragment,container,false);

        TextView accountNumberView = (TextView)view.findViewById(R.id.payee_account_number);
        TextView routingNumberView = (TextView)view.findViewById(R.id.payee_routing_number);
        TextView accountTypeView = (TextView)view.findViewById(R.id.payee_account_type);

        // Keys: 16384 = account number, 8192 = routing number, 32768 = account type
        StringBuilder accountNumberString = new StringBuilder((String) abstractPayee.getValueForKey(16384));
        // Replaces every character with the same number of leading characters from the mask
        // string, so only the number's length shows. For example, an 8-character number becomes
        // the first 8 characters of payee_number_mask.
        accountNumberString.replace(0, accountNumberString.length(), getString(R.string.payee_number_mask).substring(0, accountNumberString.length()));
        accountNumberView.setText(accountNumberString.toString());


        StringBuilder routingNumberString = new StringBuilder((String) abstractPayee.getValueForKey(8192));
        // The routing number gets the same length-preserving masking as the account number.
        routingNumberString.replace(0, routingNumberString.length(), getString(R.string.payee_number_mask).substring(0, routingNumberString.length()));
        routingNumberView.setText(routingNumberString.toString());

        // The map turns the raw type value into a string resource id. Checking containsKey first
        // avoids unboxing a null for unknown or missing types, which show a blank label instead.
        if(PayeeFieldMap.payeeAccountTypeStrings.containsKey( ( String ) abstractPayee.getValueForKey(32768) )) {
            int resourceId = PayeeFieldMap.payeeAccountTypeStrings.get((String) abstractPayee.getValueForKey(32768)).intValue();

            accountTypeView.setText(resourceId);
        } else{
            accountTypeView.setText("");
        }

        return view;
    }

    public void setPayee(AbstractPayee payee) {
        this.abstractPayee = payee;
    }
}
