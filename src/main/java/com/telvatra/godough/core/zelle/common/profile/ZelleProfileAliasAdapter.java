/*
 * List adapter for the profile alias picker: each alias row is a radio button, and an item flagged
 * addNew gets its own layout with no radio. The adapter tracks a single checked row itself and
 * reports each pick by position to the ZelleProfileAliasAction callback.
 */
package com.telvatra.godough.core.zelle.common.profile;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvatra.godough.core.adapters.GoDoughArrayAdapter;
import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.model.ZelleUserAvailableAlias;

import java.util.List;

public class ZelleProfileAliasAdapter extends GoDoughArrayAdapter<ZelleUserAvailableAlias> {
    private ZelleProfileAliasAction callback;
    /**
     * -1 means no row is checked; it changes only on a radio click.
     */
    private int selectedRow = -1;

    public ZelleProfileAliasAdapter(Context context, List<ZelleUserAvailableAlias> contactList, int rowResourceId, ZelleProfileAliasAction callback) {
        super(context, contactList, rowResourceId);
        this.callback = callback;
    }

    @Override
    public View buildSelectedView(int position, View convertView, ViewGroup parent) {
        View view;
        ZelleUserAvailableAlias zelleUserAvailableAlias = getItem(position);
        boolean addNew = zelleUserAvailableAlias.isAddNew();
        if (addNew) {
            view = getInflater().inflate(R.layout.zelle_profile_add_list_item, parent, false);
        } else {
            view = getInflater().inflate(getRowResourceId(), parent, false);

            RadioButton radioButton = (RadioButton) view.findViewById(R.id.contact_radio_button);
            // The position tag lets the click listener know which row was tapped.
            radioButton.setTag(Integer.valueOf(position));
            // A name with exactly ten digits, once non-digits are stripped, is formatted as a
            // phone number: "(555) 123-4567" has ten digits and is formatted, while an email
            // containing one digit is shown as is.
            radioButton.setText(
                    zelleUserAvailableAlias.getName().trim().replaceAll("[^0-9]", "").length() == 10 ?
                            PhoneNumberUtils.formatNumber(zelleUserAvailableAlias.getName()) : zelleUserAvailableAlias.getName());
            radioButton.setChecked(selectedRow == position);
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioButton radioButton = (RadioButton) v.findViewById(R.id.contact_radio_button);
                    if (radioButton.isChecked()) {
                        // Storing the row and rebinding through notifyDataSetChanged unchecks
                        // every other row, since each bind sets checked only where selectedRow
                        // matches.
                        selectedRow = (Integer) v.getTag();
                        notifyDataSetChanged();
                        callback.onAliasClicked(selectedRow);
                    }
                }
            });

            TextView pendingPaymentText = (TextView) view.findViewById(R.id.pending_payment);
            int pendingPaymentCount = zelleUserAvailableAlias.getPaymentCount();
            // A count of 1 keeps the layout's own text; any count above 0 shows the view.
            if (pendingPaymentCount > 1) {
                pendingPaymentText.setText(getContext().getString(R.string.you_have_n_payments_pending_here, pendingPaymentCount));
            }
            pendingPaymentText.setVisibility(pendingPaymentCount > 0 ? View.VISIBLE : View.GONE);
        }
        return view;
    }

    public interface ZelleProfileAliasAction {
        void onAliasClicked(int pos);
    }
}
