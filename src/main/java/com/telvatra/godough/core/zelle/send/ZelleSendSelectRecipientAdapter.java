/*
 * Adapter for the recipient picker. Each row shows a round initials avatar, the recipient's name,
 * and their key, formatted when it is a phone number. The constructor keeps a private copy of the
 * starting list. Each filter call rebuilds the visible items from that full copy, so successive
 * queries do not narrow one another.
 */
package com.telvatra.godough.core.zelle.send;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telvatra.godough.core.adapters.GoDoughArrayAdapter;
import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.model.ZelleRecipient;
import com.telvatra.godough.core.zelle.util.TextDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ZelleSendSelectRecipientAdapter extends GoDoughArrayAdapter<ZelleRecipient> {
    /**
     * Filled only in the constructor, so it keeps the full starting set however the visible items
     * change.
     */
    private ArrayList<ZelleRecipient> originalList = new ArrayList<>();

    public ZelleSendSelectRecipientAdapter(Context context, List<ZelleRecipient> objects, int rowResourceId) {
        super(context, objects, rowResourceId);
        this.originalList.addAll(objects);
    }

    @Override
    public View buildSelectedView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; the row layout is inflated only when no convertView is
        // supplied.
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = getInflater();
            row = inflater.inflate(getRowResourceId(), parent, false);
        }

        ZelleRecipient recipient = getItem(position);
        // The tag is set on the parent, not the row, so after binding it holds the most recently
        // bound recipient.
        parent.setTag(recipient);

        ImageView contactImage = (ImageView) row.findViewById(R.id.contact_image);
        contactImage .setImageDrawable(TextDrawable.builder()
                .beginConfig()
                .width(50)
                .height(50)
                .bold()
                .endConfig()
                .buildRound(TextDrawable.buildInitials(recipient.getFirstName(), recipient.getLastName()), ContextCompat.getColor(getContext(), R.color.userProfileCircle)));


        TextView receipientNameSelected = (TextView) row.findViewById(R.id.line1);
        TextView recipientEmailOrPhoneSelected = (TextView) row.findViewById(R.id.line2);

        receipientNameSelected.setText(recipient.getName());
        // Only recipients whose type matches PHONE case-insensitively get their key formatted;
        // other keys are shown as stored.
        boolean isRecipientPhoneNumber = recipient.getType().equalsIgnoreCase(ZelleRecipient.RecipientType.PHONE.toString());
        String recipientKey = recipient.getKey();
        if ( isRecipientPhoneNumber) {
            recipientKey = PhoneNumberUtils.formatNumber(recipientKey);
        }
        recipientEmailOrPhoneSelected.setText(recipientKey);
        return row;
    }

    /**
     * Lower-cases the query with the default locale and clears the visible items. An empty query
     * restores the whole copy. Otherwise it keeps each recipient whose lower-cased name or key
     * contains the query; for example, "555" keeps a recipient whose key is "5551234567".
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        clear();
        if (charText.length() == 0) {
            addAll(originalList);
        } else {
            for (ZelleRecipient potentialRecip : originalList) {
                // keep result if it contains the text
                if (potentialRecip.getName().toLowerCase(Locale.getDefault()).contains(charText)
                        || potentialRecip.getKey().toLowerCase(Locale.getDefault()).contains(charText)) {
                    add(potentialRecip);
                }
            }
        }
        notifyDataSetChanged();
    }
}
