package com.telvatra.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Keeps the header of the section at the top of a ListView pinned over the list; the next
 * section's header pushes it up as it arrives.
 */
public class StickyHeaderListView extends FrameLayout implements AbsListView.OnScrollListener {

	/**
	 * Tells where the sections of the list are.
	 */
	public interface HeaderIndexer {
		/** Number of items in the section of the header at headerPosition; -1 if unknown. */
		int getHeaderItemsNumber(int headerPosition);

		/** Position of the header of the section holding itemPosition; -1 if none. */
		int getHeaderPositionFromItemPosition(int itemPosition);
	}

	private ListView listView;
	private ListAdapter adapter;
	private HeaderIndexer indexer;
	private View stickyHeader;
	private int stickyHeaderPosition = -1;

	public StickyHeaderListView(Context context) {
		super(context);
	}

	public StickyHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
		listView.setOnScrollListener(this);
	}

	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				// The pinned header may now show other data: rebuild it on the next scroll.
				stickyHeaderPosition = -1;
			}
		});
	}

	public void setIndexer(HeaderIndexer indexer) {
		this.indexer = indexer;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the scroll position matters, see onScroll.
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int headerPosition = (adapter == null || indexer == null || visibleItemCount == 0) ? -1
				: indexer.getHeaderPositionFromItemPosition(firstVisibleItem);
		if (headerPosition < 0) {
			if (stickyHeader != null) {
				stickyHeader.setVisibility(View.GONE);
			}
			return;
		}
		if (headerPosition != stickyHeaderPosition) {
			View header = adapter.getView(headerPosition, stickyHeader, this);
			if (header != stickyHeader) {
				if (stickyHeader != null) {
					removeView(stickyHeader);
				}
				stickyHeader = header;
				addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
			}
			stickyHeaderPosition = headerPosition;
		}
		stickyHeader.setVisibility(View.VISIBLE);
		// The next header, once it reaches the pinned one, pushes it up.
		int items = indexer.getHeaderItemsNumber(headerPosition);
		int nextHeader = headerPosition + items + 1;
		float offset = 0;
		if (items >= 0 && nextHeader > firstVisibleItem && nextHeader < firstVisibleItem + visibleItemCount) {
			int top = listView.getChildAt(nextHeader - firstVisibleItem).getTop();
			if (top < stickyHeader.getHeight()) {
				offset = top - stickyHeader.getHeight();
			}
		}
		stickyHeader.setTranslationY(offset);
	}
}
