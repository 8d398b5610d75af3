/*
 * Lets the adapter hand row clicks, visibility toggles, in-context actions, drag starts and
 * edit-mode requests to its host; hasMinimumFavorites decides whether a visibility toggle may
 * proceed.
 */
package com.telvatra.godough.core.accounts;

import androidx.recyclerview.widget.RecyclerView;

import com.telvatra.godough.core.model.GoDoughAccount;

public interface SeparatedReorderListAdapterCallbacks {

    void onDragStart(final int grpPosition, final RecyclerView.ViewHolder holder);

    void onDisplayAccountClicked(GoDoughAccount acc, int position, int grpPosition);

    boolean hasMinimumFavorites(GoDoughAccount acc);

    void onClick(GoDoughAccount account);

    void onAccountActionClicked(int inContextMenuItem, GoDoughAccount acc);

    void onEditModeStart(String Source);
}
