package com.telvatra.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the header of the section at the top of a RecyclerView pinned over the list; the next
 * section's header pushes it up as it arrives. The pinned view is a header row made by the adapter.
 */
public class StickyHeaderRecyclerView extends FrameLayout {

	/**
	 * Tells where the sections of the list are.
	 */
	public interface HeaderIndexer {
		/** Position of the header of the section holding itemPosition; -1 if none. */
		int getHeaderPositionFromItemPosition(int itemPosition);

		/** Number of items in the section of the header at headerPosition; -1 if unknown. */
		int getHeaderItemsNumber(int headerPosition);
	}

	private RecyclerView recyclerView;
	private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
	private HeaderIndexer indexer;
	private RecyclerView.ViewHolder stickyHeader;
	private int stickyHeaderPosition = -1;

	private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView view, int dx, int dy) {
			update();
		}
	};

	private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
		@Override
		public void onChanged() {
			// The pinned header may now show other data: rebuild it.
			stickyHeaderPosition = -1;
			post(StickyHeaderRecyclerView.this::update);
		}
	};

	public StickyHeaderRecyclerView(Context context) {
		super(context);
	}

	public StickyHeaderRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyHeaderRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setRecyclerView(RecyclerView recyclerView) {
		if (this.recyclerView != null) {
			this.recyclerView.removeOnScrollListener(scrollListener);
		}
		this.recyclerView = recyclerView;
		recyclerView.addOnScrollListener(scrollListener);
	}

	public void setAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterAdapterDataObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerAdapterDataObserver(observer);
		stickyHeaderPosition = -1;
		post(this::update);
	}

	public void setIndexer(HeaderIndexer indexer) {
		this.indexer = indexer;
	}

	private void update() {
		int first = recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager) ? -1
				: ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
		int headerPosition = (adapter == null || indexer == null || first < 0 || first >= adapter.getItemCount()) ? -1
				: indexer.getHeaderPositionFromItemPosition(first);
		if (headerPosition < 0) {
			if (stickyHeader != null) {
				stickyHeader.itemView.setVisibility(View.GONE);
			}
			return;
		}
		int type = adapter.getItemViewType(headerPosition);
		if (stickyHeader == null || stickyHeader.getItemViewType() != type) {
			if (stickyHeader != null) {
				removeView(stickyHeader.itemView);
			}
			stickyHeader = adapter.createViewHolder(this, type);
			addView(stickyHeader.itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
			stickyHeaderPosition = -1;
		}
		if (headerPosition != stickyHeaderPosition) {
			adapter.bindViewHolder(stickyHeader, headerPosition);
			stickyHeaderPosition = headerPosition;
		}
		View header = stickyHeader.itemView;
		header.setVisibility(View.VISIBLE);
		// The next header, once it reaches the pinned one, pushes it up.
		int items = indexer.getHeaderItemsNumber(headerPosition);
		View next = items < 0 ? null : recyclerView.getLayoutManager().findViewByPosition(headerPosition + items + 1);
		float offset = 0;
		if (next != null && next.getTop() < header.getHeight()) {
			offset = next.getTop() - header.getHeight();
		}
		header.setTranslationY(offset);
	}
}
