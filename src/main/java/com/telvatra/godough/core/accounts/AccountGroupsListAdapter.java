/*
 * Drives an outer RecyclerView in which each row is one account group holding its own nested
 * RecyclerView, backed by a SeparatedReorderListAdapter. addAccountGroups copies the groups into
 * rawaccountGroups, and filterAccountGroups then derives the displayed accountGroups: outside edit
 * mode, only groups with a visible account; in edit mode, every group whose account list is
 * non-empty. onBindViewHolder builds a fresh child adapter and ItemTouchHelper for each bound row
 * and records both by position. Methods that work across groups, such as saving, the favorites
 * check, starting a drag and config changes, therefore reach only rows that have been bound. Child
 * adapters report back through SeparatedReorderListAdapterCallbacks, and this adapter forwards
 * clicks and visibility changes to its own callbacks.
 */
package com.telvatra.godough.core.accounts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatra.godough.analytics.AnalyticsHelper;
import com.telvatra.godough.core.accounts.helper.AccountTouchHelper;
import com.telvatra.godough.core.accounts.model.AccountGroup;
import com.telvatra.godough.core.accounts.model.AccountGroupList;
import com.telvatra.godough.core.model.GoDoughAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AccountGroupsListAdapter extends RecyclerView.Adapter<AccountGroupsViewHolder> implements SeparatedReorderListAdapterCallbacks {

    private final AccountGroupsListAdapterCallbacks adapterCallbacks;

    /**
     * Groups shown right now, indexed by adapter position; each filter pass replaces the whole
     * list.
     */
    private ArrayList<AccountGroup>  accountGroups    = new ArrayList<AccountGroup>();

    /**
     * Full set from the last addAccountGroups call; filtering always reads from here, so groups
     * hidden outside edit mode can come back once edit mode starts.
     */
    private ArrayList<AccountGroup>  rawaccountGroups = new ArrayList<AccountGroup>();

    /**
     * Child adapter for each outer position; a rebind of the same position overwrites its entry,
     * and only put is called on this map in this class.
     */
    private HashMap<Integer, SeparatedReorderListAdapter> listAdapters = new HashMap<Integer, SeparatedReorderListAdapter>();

    /**
     * Drag helper for each outer position; onDragStart looks it up by the group position a child
     * reports.
     */
    private HashMap<Integer, ItemTouchHelper> itemTouchHelpers = new HashMap<Integer, ItemTouchHelper>();

    private Context  context;

    /**
     * Starts false in the constructor; onBindViewHolder reads it to put newly created child
     * adapters into edit mode.
     */
    private Boolean  editMode;

    public AccountGroupsListAdapter(Context context, AccountGroupsListAdapterCallbacks adapterCallbacks) {
        editMode = false;
        this.adapterCallbacks = adapterCallbacks;
        this.context = context;
    }

    /**
     * @param groupResult AccountGroupList
     * @see    AccountGroupList
     */
    public void addAccountGroups(AccountGroupList groupResult) {
        // Clearing first means each call replaces the groups instead of adding to them.
        rawaccountGroups.clear();

        for (AccountGroup groupItem : groupResult.getAccountGroups()) {
            rawaccountGroups.add(groupItem);
        }
        // Example: with group A having one visible account and group B having all accounts hidden,
        // accountGroups becomes [A] while the raw list holds both, so the callback receives (true,
        // true).
        accountGroups = filterAccountGroups(false);
        adapterCallbacks.onListVisibilityChange(accountGroups != null && accountGroups.size() > 0,
                rawaccountGroups != null && rawaccountGroups.size() > 0);
        notifyDataSetChanged();

    }

    /**
     * Empties only the displayed list. rawaccountGroups and both child maps keep their contents,
     * and no change notification is sent.
     */
    public void clear() {
        this.accountGroups.clear();
    }

    /**
     * If the group does not contain any accounts marked as visible
     * then don't display the group
     */
    public ArrayList<AccountGroup> filterAccountGroups(boolean showAll) {
        ArrayList<AccountGroup> filteredGroups = new ArrayList<>();
        for (int i = 0; i < rawaccountGroups.size(); i++) {
            // A group with a null account list is skipped even when showAll is true; so is a group
            // with an empty list, because the inner loop never runs.
            if (rawaccountGroups.get(i).getAccounts() != null) {
                // The cast needs getAccounts to return an ArrayList; any other List type throws
                // ClassCastException here.
                ArrayList<GoDoughAccount> fullList = (ArrayList<GoDoughAccount>) rawaccountGroups.get(i).getAccounts();
                for (int a = 0; a < fullList.size(); a++) {
                    // With showAll, the first entry qualifies the group even if it is null. The
                    // break adds each group at most once.
                    if ((fullList.get(a) != null && fullList.get(a).isShowAccount()) || showAll) {
                        filteredGroups.add(rawaccountGroups.get(i));
                        break;
                    }
                }
            }
        }
        return filteredGroups;
    }

    /**
     * Merges the pending updates of every recorded child adapter into one map. If two adapters
     * report the same key, the one iterated later wins, and HashMap iteration order is
     * unspecified.
     */
    public HashMap<String, GoDoughAccount> getAccountsToUpdate() {
        HashMap<String, GoDoughAccount> updatedAccounts = new HashMap<String, GoDoughAccount>();
        Iterator<Map.Entry<Integer, SeparatedReorderListAdapter>> iterator = listAdapters.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, SeparatedReorderListAdapter> adapterSet = iterator.next();
            updatedAccounts.putAll(adapterSet.getValue().getAccountsToUpdate());
        }
        return updatedAccounts;
    }

    public AccountGroup getItem(int position) {
        return accountGroups.get(position);
    }

    @Override
    public int getItemCount() {
        return accountGroups.size();
    }

    /**
     * Returns true as soon as any recorded child adapter displays an account whose id differs from
     * accountToCheck, or when an adapter displays nothing and accountToCheck is not marked shown.
     * Otherwise it returns false, which includes the case where no adapter has been bound.
     * Example: adapters displaying [X] and [] with X marked shown: the first holds only X, which
     * is skipped; the second is empty but X is shown, so the result is false.
     */
    @Override
    public boolean hasMinimumFavorites(GoDoughAccount accountToCheck) {
        Iterator<SeparatedReorderListAdapter> iterator = listAdapters.values().iterator();
        while (iterator.hasNext()) {
            SeparatedReorderListAdapter adapter = iterator.next();
            ArrayList<GoDoughAccount> visibleAccounts = adapter.getDisplayedAccountsOnly();
            if (visibleAccounts != null && visibleAccounts.size() > 0) {
                for (GoDoughAccount doughAccount : visibleAccounts) {
                    if (accountToCheck.getId().equals(doughAccount.getId())) {
                        continue;
                    }
                    else {
                        // a second favorite has been found!
                        return true;
                    }
                }
            }
            else {
                if (!accountToCheck.isShowAccount()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void onAccountActionClicked(int accountPosition, GoDoughAccount account) {
        adapterCallbacks.onClickedAccountAction(accountPosition, account);
    }

    @Override
    public void onBindViewHolder(AccountGroupsViewHolder holder, int position) {

        AccountGroup accountGroup = getItem(position);
        holder.headerText.setText(accountGroup.getName());
        // A new child adapter is built on every bind and given the outer position, so its
        // callbacks can name the group; it starts in edit mode when this adapter is already in
        // edit mode.
        SeparatedReorderListAdapter listAdapter = new SeparatedReorderListAdapter(context, position, this);
        if (editMode && !listAdapter.isEditMode()) {
            listAdapter.startEditMode();
        }
        holder.accountGroups.setHasFixedSize(false);

        holder.accountGroups.setAdapter(listAdapter);
        holder.accountGroups.setLayoutManager(new LinearLayoutManager(context));
        listAdapter.addAccounts(accountGroups.get(position).getAccounts(), accountGroup.getName());

        // Replacing the entry means later saving and favorites checks use only the newest adapter
        // for this position.
        listAdapters.put(position, listAdapter);
        // A new touch helper is attached to the nested list and stored by position, so onDragStart
        // can start drags on it.
        ItemTouchHelper.Callback callback = new AccountTouchHelper(listAdapter);
        ItemTouchHelper touch = new ItemTouchHelper(callback);
        touch.attachToRecyclerView(holder.accountGroups);
        itemTouchHelpers.put(position, touch);
    }

    @Override
    public void onClick(GoDoughAccount account) {
        adapterCallbacks.onClickedAccount(account);

    }

    /**
     * Passes a configuration change on to every recorded child adapter.
     */
    public void onConfigChange() {
        Iterator<Map.Entry<Integer, SeparatedReorderListAdapter>> iterator = listAdapters.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, SeparatedReorderListAdapter> value = iterator.next();
            value.getValue().onConfigChange();
        }

    }

    @Override
    public AccountGroupsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.accounts_groups, parent, false);
        return new AccountGroupsViewHolder(v);
    }

    @Override
    public void onDisplayAccountClicked(GoDoughAccount account, int headerPosition, int rowPosition) {
    }

    /**
     * gPosition must have been bound: if the map has no helper for it, get returns null and
     * startDrag throws a NullPointerException.
     */
    @Override
    public void onDragStart(int gPosition, RecyclerView.ViewHolder holder) {
        ItemTouchHelper itemTouch = itemTouchHelpers.get(gPosition);
        itemTouch.startDrag(holder);

    }

    /**
     * Logs an analytics action, switches the displayed list to every group that has accounts, and
     * rebinds so each new child adapter starts in edit mode. Both visibility flags are then
     * computed from the raw list, because all groups now show.
     */
    @Override
    public void onEditModeStart(String dialogClicked) {
        AnalyticsHelper.processAction("Edit Accounts", "Start Edit", dialogClicked, true);
        editMode = true;
        accountGroups = filterAccountGroups(true);
        notifyDataSetChanged();
        adapterCallbacks.onListVisibilityChange(rawaccountGroups != null && rawaccountGroups.size() > 0,
                rawaccountGroups != null && rawaccountGroups.size() > 0);
        adapterCallbacks.onEditModeStart();

    }

    /**
     * Each recorded child adapter stops edit mode first, with save passed through, before the list
     * is filtered back to visible groups. editMode is cleared before the rebind, so the child
     * adapters it creates start outside edit mode.
     */
    public void stopEditMode(boolean save) {
        editMode = false;
        for (Map.Entry<Integer, SeparatedReorderListAdapter> listentry : listAdapters.entrySet()) {
            listentry.getValue().stopEditMode(save);
        }
        accountGroups = filterAccountGroups(false);
        adapterCallbacks.onListVisibilityChange(accountGroups != null && accountGroups.size() > 0,
                rawaccountGroups != null && rawaccountGroups.size() > 0);
        notifyDataSetChanged();
    }
}
