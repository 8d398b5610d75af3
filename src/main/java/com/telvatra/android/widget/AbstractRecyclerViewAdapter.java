package com.telvatra.android.widget;

import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter whose rows fall in sections under header rows, which a
 * StickyHeaderRecyclerView pins, and which can be filtered.
 */
public abstract class AbstractRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements Filterable, StickyHeaderRecyclerView.HeaderIndexer {

	/** The header row item at that adapter position (its label is what gets pinned). */
	public abstract Object getListHeaderItem(int position);
}
