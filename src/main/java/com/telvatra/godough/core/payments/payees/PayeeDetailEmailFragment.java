/*
 * Shows a payee's e-mail address and keyword, and starts composing an e-mail when the address
 * section is tapped. setPayee must be called before the view is created.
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

public class PayeeDetailEmailFragment extends GoDoughFragment {
    private AbstractPayee abstractPayee;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout)inflater.inflate(R.layout.payee_details_email_fragment,container,false);

        View emailSection = view.findViewById(R.id.email_section);

        TextView emailView = (TextView)view.findViewById(R.id.payee_email);
        TextView keywordView = (TextView)view.findViewById(R.id.payee_keyword);

        // Keys: 8 = e-mail, 16 = keyword
        emailView.setText( ( String)abstractPayee.getValueForKey(8));
        keywordView.setText( ( String )abstractPayee.getValueForKey(16) );

        // The address is read from the payee again at tap time, not from the text view, so it
        // follows whatever payee the field holds then.
        emailSection.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.email(getActivity(), (String)abstractPayee.getValueForKey(8));
            }
        });

        return view;
    }

    public void setPayee(AbstractPayee payee) {
        this.abstractPayee = payee;
    }
}
