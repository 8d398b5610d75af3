/*
 * Backs a RecyclerView list of recipients, with text filtering and a slide-out action area on each
 * row. The adapter keeps an unfiltered copy in originalList and shows zelleRecipients; filter
 * rebuilds the shown list from the copy. Each bound row shows the name, the key (formatted when
 * the type is phone) and an initials avatar. Tapping the action icon slides the row left to reveal
 * the delete action, which forwards to the fragment, as does tapping the row itself. openPosition
 * records which positions are slid open.
 */
package com.telvatra.godough.core.zelle.activity;

import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.model.ZelleRecipient;
import com.telvatra.godough.core.zelle.util.TextDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public class ZelleActivityRecipientsAdapter extends RecyclerView.Adapter<ZelleActivityRecipientsAdapter.ManageRecipientsViewHolder> {
    /**
     * showActions adds a position to this set and hideActions removes it.
     */
    private TreeSet<Integer> openPosition = new TreeSet<>();
    private ArrayList<ZelleRecipient> zelleRecipients;
    private ArrayList<ZelleRecipient> originalList = new ArrayList<>();
    private ZelleActivityRecipientsFragment frag;

    /**
     * The recipients are copied into two separate lists. Changes to the caller's list therefore do
     * not show up here, and filter can always restore the full set.
     */
    public ZelleActivityRecipientsAdapter(ZelleActivityRecipientsFragment frag, List<ZelleRecipient> recipients) {
        originalList.addAll(recipients);
        this.zelleRecipients = new ArrayList<>();
        this.zelleRecipients.addAll(recipients);
        this.frag = frag;
        this.openPosition = new TreeSet<>();
    }

    public void filter(String query) {
        // Matching ignores case, because the query and both fields are lowercased with the default
        // locale. For example, "Jo" becomes "jo" and keeps "John Doe" through the name, even when
        // the key does not match. An empty query restores the full list.
        query = query.toLowerCase(Locale.getDefault());
        zelleRecipients.clear();
        if (query.length() == 0) {
            zelleRecipients.addAll(originalList);
        } else {
            for (ZelleRecipient sortObj : originalList) {
                if (sortObj.getName().toLowerCase(Locale.getDefault())
                        .contains(query) || sortObj.getKey().toLowerCase(Locale.getDefault())
                        .contains(query)) {
                    zelleRecipients.add(sortObj);
                }
            }
        }
        // The filtered list can differ anywhere, so the whole data set is reported as changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return zelleRecipients.size();
    }

    @Override
    public void onBindViewHolder(final ManageRecipientsViewHolder holder, final int position) {
        final ZelleRecipient item = zelleRecipients.get(position);

        // Views are recycled, so a holder left slid open from another row is animated back before
        // it is bound to this item.
        holder.hideActions(position);

        holder.recipient.setText(item.getName());
        holder.recipient.setTag(item);


        // The type is compared to the PHONE constant's toString ignoring case; only phone keys are
        // passed through formatNumber.
        holder.description.setText(item.getType()
                .equalsIgnoreCase(ZelleRecipient.RecipientType.PHONE.toString()) ? PhoneNumberUtils.formatNumber(item.getKey()) : item.getKey());

        // The avatar is 50 by 50 and uses the application context for its color, because the
        // adapter holds no Context of its own.
        TextDrawable drawable = TextDrawable.builder().beginConfig().width(50)
                .height(50).bold().endConfig().buildRound(TextDrawable.buildInitials(item.getFirstName(),
                        item.getLastName()), ContextCompat.getColor(GoDoughApp.getApp(), R.color.userProfileCircle));

        holder.contactImage.setImageDrawable(drawable);

        holder.actionArea.setTag(item);

        holder.actionArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showActions works as a toggle: it opens a closed row and closes an open one.
                holder.showActions(position);
            }
        });

        holder.recipientAction2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete is forwarded as the menu_recipient_delete action id, then the row slides
                // closed.
                frag.onRecipientActionClicked(R.id.menu_recipient_delete, item);
                holder.hideActions(position);
            }
        });

        holder.recipientItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row body hands the recipient to the fragment.
                frag.onRecipientClicked(item);
            }
        });


    }


    @Override
    public ManageRecipientsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.zelle_manage_recipient_list_item, parent, false);
        return new ManageRecipientsViewHolder(itemView);
    }

    public class ManageRecipientsViewHolder extends RecyclerView.ViewHolder {
        private static final float WITHOUT_EDIT_WEIGHT = 2;
        private static final float WITH_EDIT_WEIGHT = 1;

        public TextView recipient;
        public TextView description;
        public ImageView contactImage;
        public View actionArea;
        public View closeActionArea;
        public LinearLayout recipientAction1;
        public LinearLayout recipientAction2;
        public LinearLayout actionHolder;
        public View actionSeparator;
        public View actionRow;
        public View itemRow;

        /**
         * Runs only after the slide-back animation ends. The action row stays visible behind the
         * moving item row until then, and the background is reset afterwards.
         */
        Runnable hideEndAction = new Runnable() {
            @Override
            public void run() {
                actionRow.setVisibility(View.INVISIBLE);
                itemRow.setBackgroundResource(R.drawable.transparent);
            }
        };
        Runnable showEndAction = new Runnable() {
            @Override
            public void run() {
            }
        };

        public View recipientItem;

        /**
         * Every child view is looked up once here, so binding does no further findViewById calls.
         */
        public ManageRecipientsViewHolder(View itemView) {
            super(itemView);
            recipientItem = this.itemView.findViewById(R.id.recipient_item);
            itemRow = itemView.findViewById(R.id.item_row);
            recipient = (TextView) itemView.findViewById(R.id.line1);
            description = (TextView) itemView.findViewById(R.id.line2);
            contactImage = (ImageView) itemView.findViewById(R.id.contact_image);
            actionArea = itemView.findViewById(R.id.action_icon_area);
            actionRow = itemView.findViewById(R.id.action_row);
            closeActionArea = itemView.findViewById(R.id.action_close_area);
            recipientAction1 = (LinearLayout) itemView.findViewById(R.id.recipient_action1);
            recipientAction2 = (LinearLayout) itemView.findViewById(R.id.recipient_action2);
            actionHolder = (LinearLayout) itemView.findViewById(R.id.action_holder);
            actionSeparator = itemView.findViewById(R.id.action_separator);
        }

        public void hideActions(int position) {
            // A translationX of 0 means the row is closed, so a closed row is left untouched. An
            // open row slides back to 0 over 600 ms.
            if (itemRow.getTranslationX() != 0) {
                itemRow.animate().setDuration(600).translationX(0).withEndAction(hideEndAction).start();
                openPosition.remove(position);
            }
        }

        public void showActions(int position) {
            // The item row is given an opaque background and the action row is made visible before
            // sliding. The slide distance equals the width of the delete action: for a 120-pixel
            // action, translationX goes from 0 to -120.
            if (itemRow.getTranslationX() == 0) {
                itemRow.setBackgroundColor(ContextCompat.getColor(GoDoughApp.getApp(), R.color.screenBackground));
                actionRow.setVisibility(View.VISIBLE);
                itemRow.animate().setDuration(600).translationX(-recipientAction2.getWidth()).withEndAction(showEndAction).start();
                openPosition.add(position);
            } else {
                hideActions(position);
            }
        }

    }
}
