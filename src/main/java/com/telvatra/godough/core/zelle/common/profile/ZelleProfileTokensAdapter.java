/*
 * Feeds a RecyclerView with ZelleToken rows. Each row shows the key and the account it is assigned
 * to, and a row tap is passed to ZelleProfileFragment.onTokenClicked. The chevron toggles a slide
 * that uncovers the second action, and tapping that action calls deleteContact on the same
 * fragment.
 */
package com.telvatra.godough.core.zelle.common.profile;

import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.model.ZelleAccount;
import com.telvatra.godough.core.zelle.model.ZelleToken;
import com.telvatra.godough.core.zelle.util.FeatureSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class ZelleProfileTokensAdapter extends RecyclerView.Adapter<ZelleProfileTokensAdapter.ProfileTokenViewHolder> {

    private TreeSet<Integer> openPosition;
    /**
     * Both lists are new ArrayLists filled from the constructor argument. Later adds or removes in
     * the caller's list do not change them, but the token objects are shared.
     */
    private ArrayList<ZelleToken> originalList = new ArrayList<>();
    /**
     * The list actually shown; getItemCount and onBindViewHolder read only this one.
     */
    private ArrayList<ZelleToken> zelleTokens;
    private ZelleProfileFragment frag;

    public ZelleProfileTokensAdapter(ZelleProfileFragment frag, List<ZelleToken> zelleTokens) {
        originalList.addAll(zelleTokens);

        this.zelleTokens = new ArrayList<>();
        this.zelleTokens.addAll(zelleTokens);
        this.frag = frag;
        openPosition = new TreeSet<>();
    }

    /**
     * Looks up every row view once per holder, so binding only sets text, state and listeners.
     */
    public class ProfileTokenViewHolder extends RecyclerView.ViewHolder {
        public TextView tokenKey;
        public TextView tokenAccount;
        public View actionArea;
        public View tokenItem;
        public View itemRow;
        public View actionSeparator;
        public View actionRow;
        public LinearLayout tokenAction1;
        public LinearLayout tokenAction2;
        public LinearLayout actionHolder;

        public ProfileTokenViewHolder(View itemView) {
            super(itemView);
            tokenKey = (TextView) itemView.findViewById(R.id.line1);
            tokenAccount = (TextView) itemView.findViewById(R.id.line2);
            actionArea = itemView.findViewById(R.id.action_icon_area);
            itemRow = itemView.findViewById(R.id.item_row);
            actionRow = itemView.findViewById(R.id.action_row);
            tokenAction1 = (LinearLayout) itemView.findViewById(R.id.token_action1);
            tokenAction2 = (LinearLayout) itemView.findViewById(R.id.token_action2);
            actionHolder = (LinearLayout) itemView.findViewById(R.id.action_holder);
            tokenItem = itemView.findViewById(R.id.token_item);
            actionSeparator = itemView.findViewById(R.id.action_separator);
        }
    }

    /**
     * Returns the matching account's name, or the raw id when the FeatureSettings accounts are
     * missing or none matches.
     */
    private String getAccountName(String accountId) {
        if (FeatureSettings.getZelleAccounts() != null && FeatureSettings.getZelleAccounts().getZelleAccounts() != null) {
            for (ZelleAccount zelleAccount : FeatureSettings.getZelleAccounts().getZelleAccounts()) {
                if (zelleAccount.getAccountId().equals(accountId)) {
                    return zelleAccount.getAccountName();
                }
            }
        }
        return accountId;
    }

    @Override
    public int getItemCount() {
        return zelleTokens.size();
    }

    @Override
    public void onBindViewHolder(ProfileTokenViewHolder holder, int position) {
        final ZelleToken token = zelleTokens.get(position);
        // The type is compared case-insensitively with PHONE's name, and only phone keys go
        // through PhoneNumberUtils formatting; others are shown verbatim.
        holder.tokenKey.setText(token.getType().equalsIgnoreCase(ZelleToken.TokenType.PHONE.toString()) ? PhoneNumberUtils.formatNumber(token.getKey()) : token.getKey());
        // Stores the bound token on the key view so code holding only the view can get it back.
        holder.tokenKey.setTag(token);
        // The account name, or the fallback id, fills the zelle_assigned_to format string.
        holder.tokenAccount.setText(holder.tokenAccount.getContext().getString(R.string.zelle_assigned_to, getAccountName(token.getAccountId())));
        holder.tokenItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frag.onTokenClicked(token);
            }
        });
        // A recycled holder starts closed, whatever state its previous token was left in.
        holder.actionRow.setVisibility(View.INVISIBLE);
        holder.itemRow.setTranslationX(0);
        // The chevron slides the row aside to uncover its delete action, and back again.
        holder.actionArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean open = holder.actionRow.getVisibility() == View.VISIBLE;
                holder.actionRow.setVisibility(open ? View.INVISIBLE : View.VISIBLE);
                // The row shifts left by the delete action's measured width; with a 120px action
                // it moves to x = -120, and closing moves it back to 0.
                holder.itemRow.setTranslationX(open ? 0 : -holder.tokenAction2.getWidth());
            }
        });
        holder.tokenAction2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frag.deleteContact(token);
            }
        });
    }

    @Override
    public ProfileTokenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for layout params but not attached, because
        // RecyclerView attaches it itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.zelle_profile_list_item, parent, false);
        ProfileTokenViewHolder vh = new ProfileTokenViewHolder(v);
        return vh;
    }
}
