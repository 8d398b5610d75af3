/*
 * Shows a payee's postal address, hiding the second line when it is empty, and opens navigation to
 * the address when its section is tapped. setPayee must be called before the view is created.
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
import com.telvatra.godough.core.util.IntentUtil;

public class PayeeDetailAddressFragment extends GoDoughFragment {

    private AbstractPayee abstractPayee;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.payee_details_address_fragment,container,false);

        View locationSection = view.findViewById(R.id.location_section);

        TextView addressView = (TextView)view.findViewById(R.id.payee_address);
        TextView address2View = (TextView)view.findViewById(R.id.payee_address2);
        TextView cityStateZipView = (TextView)view.findViewById(R.id.payee_city_state_zip);

        // Keys: 128/256 = address lines, 512 = city, 1024 = state, 2048 = postal code
        addressView.setText( ( String ) abstractPayee.getValueForKey(128));
        String address2String = ( String ) abstractPayee.getValueForKey(256);
        // Hidden for null or empty, so no blank line is left between the first line and the city.
        if(address2String != null && !address2String.isEmpty()) {
            address2View.setVisibility(View.VISIBLE);
            address2View.setText( address2String );
        } else {
            address2View.setVisibility(View.GONE);
        }

        // Concatenation turns a missing part into the text null. For example, city Springfield,
        // state IL and code 62701 give Springfield, IL 62701.
        final String cityStateZip =
                abstractPayee.getValueForKey(512) + ", " +
                        abstractPayee.getValueForKey(1024) + " " +
                        abstractPayee.getValueForKey(2048);
        cityStateZipView.setText(cityStateZip);

        locationSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The destination is the first line plus city, state and code; the second line is
                // left out. The first line is read from the payee at tap time, while cityStateZip
                // was fixed when the view was made.
                IntentUtil.navigate(getActivity(), abstractPayee.getValueForKey(128) + ", " + cityStateZip);
            }
        });

        return view;
    }

    public void setPayee(AbstractPayee payee) {
        this.abstractPayee = payee;
    }
}
