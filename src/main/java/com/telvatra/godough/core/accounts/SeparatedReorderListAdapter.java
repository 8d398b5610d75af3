/*
 * Shows one group of accounts in a RecyclerView, in a normal mode and an edit mode. addAccounts
 * stores every account in rawAccounts and sorts it by the order saved in the default
 * SharedPreferences under a key ending in the group position. It then picks the shown list: only
 * visible accounts in normal mode, or every account in edit mode. In edit mode, rows offer
 * visibility toggles, which are held in accountsToUpdate, and drag handles, whose moves swap
 * rawAccounts. stopEditMode either applies the toggles and saves the order, or re-sorts from the
 * saved order; either way it drops the pending toggles.
 */
package com.telvatra.godough.core.accounts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.accounts.helper.AccountTouchHelperAdapterCallbacks;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.util.FormatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class SeparatedReorderListAdapter extends RecyclerView.Adapter<AccountViewHolder> implements AccountTouchHelperAdapterCallbacks {

    /**
     * Prefix of the preference key; group position 1 gives the key "accounts_order_1".
     */
    public static final String ACCOUNTS_ORDER = "accounts_order";
    /**
     * Highest slot index in holder.inContextActions, so slots 0 to 2 allow at most three
     * in-context actions per row.
     */
    public static final int MAX_INCONTEXT_INDEX = 2;
    /**
     * Every account in the group, in sorted order; onItemMove swaps entries here, not in the shown
     * list.
     */
    private ArrayList<GoDoughAccount> rawAccounts;
    /**
     * The list the rows show: either a filtered copy built by getDisplayedAccountsOnly or the very
     * same list object as rawAccounts, chosen when addAccounts runs.
     */
    private ArrayList<GoDoughAccount> accounts;
    private boolean editMode = false;
    private final int grpPosition;
    /**
     * Visibility toggles made in edit mode but not yet applied, keyed by account id; an entry
     * means the effective visibility is the inverse of isShowAccount.
     */
    private HashMap<String, GoDoughAccount> accountsToUpdate;
    private final SeparatedReorderListAdapterCallbacks adapterCallbacks;
    private Context context;

    /**
     * Clicks and long presses are ignored in edit mode; a long press only asks the host to start
     * edit mode, and editMode itself is not changed here.
     */
    AccountViewHolderCallbacks clickListener = new AccountViewHolderCallbacks() {
        @Override
        public void onClick(int position) {
            if (!isEditMode()) {
                adapterCallbacks.onClick(accounts.get(position));
            }
        }

        @Override
        public void onLongClick(int position) {
            if (!isEditMode()) {
                adapterCallbacks.onEditModeStart("Long Press");
            }
        }
    };

    public SeparatedReorderListAdapter(Context context, int grpPosition, SeparatedReorderListAdapterCallbacks adapterCallbacks) {
        this.rawAccounts = new ArrayList<>();
        this.accounts = new ArrayList<>();
        this.accountsToUpdate = new HashMap<>();
        this.adapterCallbacks = adapterCallbacks;
        this.context = context;
        this.grpPosition = grpPosition;
    }

    /**
     * Effective visibility including pending toggles; an account with showAccount true and an
     * entry in accountsToUpdate returns false.
     */
    private boolean displayAccount(GoDoughAccount acc) {
        boolean result = acc.isShowAccount();
        if (accountsToUpdate.containsKey(acc.getId())) {
            result = !result;
        }
        return result;
    }

    /**
     * A missing key yields the default "[]", so an empty array; a stored string that is not valid
     * JSON yields null.
     */
    private JSONArray getAccountOrder() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        JSONArray orderedAccounts;
        try {
            orderedAccounts = new JSONArray(prefs.getString(ACCOUNTS_ORDER + '_' + grpPosition, "[]"));
        } catch (JSONException e) {
            orderedAccounts = null;
        }
        return orderedAccounts;
    }

    /**
     * Inverts the saved order into id-to-index pairs; ["a","header","b"] gives a→0, header→1, b→2.
     */
    private HashMap getAccountReorder() {
        HashMap<String, Integer> prefAccountPosition = new HashMap<>();
        JSONArray orderedAccounts = getAccountOrder();
        for (int i = 0; i < orderedAccounts.length(); i++) {
            try {
                prefAccountPosition.put(orderedAccounts.get(i).toString(), i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return prefAccountPosition;
    }

    /**
     * Writes the ids of the shown list in its current order, storing "header" for an account with
     * a null id; commit writes synchronously.
     */
    @SuppressLint("CommitPrefEdits")
    private void setAccountOrder() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        try {
            JSONArray accountOrder = new JSONArray("[]");
            for (GoDoughAccount acc : accounts) {
                accountOrder.put(acc.getId() != null ? acc.getId() : "header");
            }
            editor.putString(ACCOUNTS_ORDER + '_' + grpPosition, accountOrder.toString());
            editor.commit();
        } catch (JSONException e) {
        }
    }

    /**
     * Replaces rawAccounts and tags each account with the group name, which onBindViewHolder later
     * compares against "Deposit". It sorts by the saved order, chooses the shown list and rebinds
     * every row.
     */
    public void addAccounts(List<GoDoughAccount> accounts, String name) {
        this.rawAccounts.clear();
        for (GoDoughAccount acc : accounts) {
            acc.setAccountGroup(name);
            this.rawAccounts.add(acc);
        }
        sortAccounts();
        // In edit mode the shown list is rawAccounts itself, so hidden accounts appear and drag
        // swaps show up at once.
        this.accounts = (!isEditMode()) ? getDisplayedAccountsOnly() : this.rawAccounts;
        notifyDataSetChanged();
    }

    /**
     * Empties only the shown list, which also empties rawAccounts when the two are the same
     * object; no notify call follows.
     */
    public void clear() {
        accounts.clear();
    }

    /**
     * Returns the live map; stopEditMode replaces the field with a new map, so a reference taken
     * earlier stops tracking later toggles.
     */
    public HashMap<String, GoDoughAccount> getAccountsToUpdate() {
        return accountsToUpdate;
    }

    /**
     * Filters through displayAccount, so pending toggles already count; the order of rawAccounts
     * is kept.
     */
    public ArrayList<GoDoughAccount> getDisplayedAccountsOnly() {
        ArrayList<GoDoughAccount> accounts = new ArrayList<>();

        for (int i = 0; i < rawAccounts.size(); i++) {
            if (displayAccount(rawAccounts.get(i))) {
                accounts.add(rawAccounts.get(i));
            }
        }
        return accounts;
    }

    public GoDoughAccount getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public int getItemCount() {
        return this.accounts.size();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Edits the existing LayoutParams in place. Indented rows get the accountPadding dimension as
     * left padding and align to the parent's left. Otherwise the left padding is zero and three
     * alignment rules are removed.
     */
    private void setupAccountArea(RelativeLayout accountLayout, boolean indented) {
        int paddingIndent;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)accountLayout.getLayoutParams();
        if (indented) {
            paddingIndent = (int)GoDoughApp.getApp().getResources().getDimension(R.dimen.accountPadding);
            accountLayout.setPadding(paddingIndent, accountLayout.getPaddingTop(), accountLayout.getPaddingRight(), accountLayout.getPaddingBottom());
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        } else {
            paddingIndent = 0;
            accountLayout.setPadding(paddingIndent, accountLayout.getPaddingTop(),accountLayout.getPaddingRight(),accountLayout.getPaddingBottom());
            params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.removeRule(RelativeLayout.ALIGN_BOTTOM);
            params.removeRule(RelativeLayout.ALIGN_TOP);
        }
    }

    /**
     * Holders are recycled across both modes, so each branch resets the views, listeners and
     * colours that the other branch changes.
     */
    @Override
    public void onBindViewHolder(final AccountViewHolder holder, int position) {
        final GoDoughAccount acc = getItem(position);
        String showBalance;
        holder.line1.setText(acc.getName());
        holder.line2.setText(acc.getAccountType());

        if (!isEditMode()) {
            setupAccountArea((RelativeLayout) holder.accountArea, true);
            // make sure, just in case we recycled an edit mode view, this gets turned off and the visibility
            // toggle, too.
            holder.dragHandle.setVisibility(View.GONE);
            holder.accountVisibilitySection.setVisibility(View.GONE);
            holder.accountVisibilityToggle.setVisibility(View.GONE);
            holder.actionRow.setOnClickListener(doNothingOnClick);

            // make sure the balance is only shown if the account is configured to display it
            if (acc.isShowBalance()) {
                showBalance = acc.getFiDefinedBalanceFormatted();
                holder.line2Right.setText(showBalance);
                holder.line2Right.setVisibility(View.VISIBLE);
                holder.line2Right.setTextColor(FormatUtil.amountColor(acc.getFiDefinedBalance()));
            } else {
                holder.line2Right.setVisibility(View.GONE);
            }

            // in-context navigation is offered for deposit accounts only
            if (acc.getAccountGroup().equalsIgnoreCase("Deposit") && AccountsFragment.isInContextNavEnabled()) {
                // close actions left open on a recycled row
                if (holder.itemRow.getTranslationX() != 0) {
                    holder.itemRow.setTranslationX(0);
                    holder.actionRow.setVisibility(View.INVISIBLE);
                }

                // The action count is captured at bind time and handed to showActions when the
                // row's action opener is tapped.
                final int actionCnt = AccountsFragment.enabledNavList.size();
                holder.actionIcon.setVisibility(View.VISIBLE);
                holder.actionOpen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.showActions(actionCnt);
                    }
                });

                // Fills the slots in reverse: enabled item 0 goes to slot 2, item 1 to slot 1,
                // item 2 to slot 0. With two enabled items, slots 2 and 1 are visible and slot 0
                // is INVISIBLE, keeping its space.
                for(int i = 0; i <= MAX_INCONTEXT_INDEX; i++) {
                    if (i < AccountsFragment.enabledNavList.size()) {
                        holder.inContextActions.get(MAX_INCONTEXT_INDEX - i).label.setText(AccountsFragment.enabledNavList.get(i).getLabel());
                        holder.inContextActions.get(MAX_INCONTEXT_INDEX - i).image.setImageResource(AccountsFragment.enabledNavList.get(i).getImageResource());
                        // Copied to a final local so the click listener uses this slot's menu
                        // item, not the loop index.
                        final int inContextMenuItem = AccountsFragment.enabledNavList.get(i).getInContextMenu();
                        holder.inContextActions.get(MAX_INCONTEXT_INDEX - i).layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                adapterCallbacks.onAccountActionClicked(inContextMenuItem, acc);
                                holder.hideActions();
                            }
                        });
                        holder.inContextActions.get(MAX_INCONTEXT_INDEX - i).layout.setVisibility(View.VISIBLE);
                    } else {
                        holder.inContextActions.get(MAX_INCONTEXT_INDEX - i).layout.setVisibility(View.INVISIBLE);
                    }
                }
                // With one action no separator shows, with two only separatorAction2 shows, and
                // with three both show.
                holder.separatorAction2.setVisibility(AccountsFragment.enabledNavList.size() > 1? View.VISIBLE : View.INVISIBLE);
                holder.separatorAction1.setVisibility(AccountsFragment.enabledNavList.size() > 2? View.VISIBLE : View.INVISIBLE);

                holder.closeActionArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.hideActions();
                    }
                });
            } else {
                holder.actionIcon.setVisibility(View.INVISIBLE);
            }

            // reset text colors on recycled views
            holder.line1.setTextColor(ContextCompat.getColor(context, R.color.primaryText));
            holder.line2.setTextColor(ContextCompat.getColor(context, R.color.secondaryText));

        } else {
            setupAccountArea((RelativeLayout) holder.accountArea, false);
            // A toggle is allowed only when hasMinimumFavorites returns true; otherwise a toast is
            // shown and nothing changes. An allowed toggle notifies the host with the current
            // adapter position, records the toggle, and refreshes the activated states from the
            // new effective visibility. The account itself is not changed until
            // stopEditMode(true).
            holder.accountVisibilitySection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapterCallbacks.hasMinimumFavorites(acc)) {
                        adapterCallbacks.onDisplayAccountClicked(acc, holder.getAdapterPosition(), grpPosition);
                        updateShowAccountList(acc);
                        holder.accountVisibilityToggle.setActivated(displayAccount(acc));
                        holder.line1.setActivated(displayAccount(acc));
                        holder.line2.setActivated(displayAccount(acc));
                    } else {
                        Toast toast = Toast.makeText(context, R.string.accounts_display_single, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            });

            holder.accountVisibilityToggle.setActivated(displayAccount(acc));
            holder.accountVisibilitySection.setVisibility(View.VISIBLE);
            // Credit card rows hide the visibility section when the showCreditCardReorder resource
            // is false; INVISIBLE keeps the row layout unchanged.
            if (acc.getAccountType().equals("Credit Card") && !GoDoughApp.getApp().getResources().getBoolean(R.bool.showCreditCardReorder)) {
                holder.accountVisibilitySection.setVisibility(View.INVISIBLE);
            }
            holder.accountVisibilityToggle.setVisibility(View.VISIBLE);
            holder.actionIcon.setVisibility(View.GONE);
            holder.line2Right.setVisibility(View.GONE);
            holder.dragHandle.setVisibility(View.VISIBLE);
            // A touch down on the handle starts the drag through the host; returning false leaves
            // the event unconsumed.
            holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        adapterCallbacks.onDragStart(grpPosition, holder);
                    }
                    return false;
                }
            });
            holder.line1.setActivated(displayAccount(acc));
            holder.line2.setActivated(displayAccount(acc));
            // These colour state lists follow the activated state set just above, unlike the plain
            // colours used in normal mode.
            holder.line1.setTextColor(ContextCompat.getColorStateList(this.context,
                    R.color.account_text_tint_selector));
            holder.line2.setTextColor(ContextCompat.getColorStateList(this.context,
                    R.color.account_text_tint_line2_selector));
        }
    }

    /**
     * Rebinds every row so layout and colour resources are read again.
     */
    public void onConfigChange() {
        notifyDataSetChanged();
    }

    private View.OnClickListener doNothingOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_account,parent, false);
        AccountViewHolder holder = new AccountViewHolder(view, viewType, clickListener);
        return holder;
    }

    /**
     * Removes from the shown list only; rawAccounts keeps the account unless the two lists are the
     * same object.
     */
    @Override
    public void onItemDismiss(int position) {
        accounts.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Swaps within rawAccounts, so the move appears in the shown list only when that list is
     * rawAccounts, as it is after addAccounts ran in edit mode. Every move is accepted.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(rawAccounts, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Leaves the order unchanged when nothing is saved. A null id ranks first (MIN_VALUE), a saved
     * id ranks by its saved index, and an unsaved id ranks last (MAX_VALUE). Saved ["b","a"] with
     * accounts a, b, c and a null-id entry gives: null-id entry, b, a, c. Collections.sort is
     * stable, so ties keep their current order.
     */
    private void sortAccounts() {
        final HashMap prefAccountPositionMap = getAccountReorder();
        if (!prefAccountPositionMap.isEmpty()) {
            Collections.sort(rawAccounts, new Comparator<GoDoughAccount>() {
                @Override
                public int compare(GoDoughAccount c1, GoDoughAccount c2) {
                    Integer n1 = (c1.getId() != null) ? ((prefAccountPositionMap.get(c1.getId()) != null) ? (Integer)prefAccountPositionMap.get(c1.getId()) : Integer.MAX_VALUE) : Integer.MIN_VALUE;
                    Integer n2 = (c2.getId() != null) ? ((prefAccountPositionMap.get(c2.getId()) != null) ? (Integer)prefAccountPositionMap.get(c2.getId()) : Integer.MAX_VALUE) : Integer.MIN_VALUE;

                    return n1.compareTo(n2);
                }
            });
        }
    }

    /**
     * Toggles membership, so toggling the same account twice cancels out.
     */
    private void updateShowAccountList(GoDoughAccount acc) {
        if (accountsToUpdate.containsKey(acc.getId())) {
            accountsToUpdate.remove(acc.getId());
        } else {
            accountsToUpdate.put(acc.getId(), acc);
        }
    }

    /**
     * Applies each pending toggle by flipping showAccount on the account object itself.
     */
    private void updateAccounts() {
        for (Map.Entry<String, GoDoughAccount> entry: accountsToUpdate.entrySet()) {
            GoDoughAccount account = entry.getValue();
            account.setShowAccount(!account.isShowAccount());
        }
    }

    /**
     * Only sets the flag; the shown list and the rows change once the caller reloads via
     * addAccounts or rebinds.
     */
    public void startEditMode() {
        this.editMode = true;
    }

    /**
     * On save, applies the toggles before writing the order. On cancel, re-sorting from the saved
     * order undoes the drag swaps in rawAccounts. The new map discards the pending toggles in both
     * cases.
     */
    public void stopEditMode(Boolean saveChanges) {
        this.editMode = false;
        if (saveChanges) {
            updateAccounts();
            setAccountOrder();
        } else {
            // resort back to the original state.
            sortAccounts();
        }
        accountsToUpdate = new HashMap<>();
    }
}
