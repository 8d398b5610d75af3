/*
 * Lets RecyclerView rows be dragged to reorder and, in non-grid layouts, swiped away, passing each
 * move or swipe to the adapter callbacks given to the constructor. ItemTouchHelper calls
 * getMovementFlags to get the allowed directions, onSelectedChanged when an interaction starts,
 * onMove while dragging, onSwiped when a swipe completes and clearView at the end. View holders
 * that implement the view holder callbacks are told when they are selected and cleared.
 */
package com.telvatra.godough.core.accounts.helper;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class AccountTouchHelper extends ItemTouchHelper.Callback {
	
	/**
	 * Opaque alpha; clearView restores it after onChildDraw has faded a swiped row.
	 */
	public static final float ALPHA_FULL = 1.0f;
	
	private final AccountTouchHelperAdapterCallbacks mAdapter;
	
	public AccountTouchHelper(AccountTouchHelperAdapterCallbacks mAdapter) {
		this.mAdapter = mAdapter;
	}
	
    /**
     * Runs when an interaction ends; resetting alpha undoes the swipe fade so the row is not left
     * partly transparent.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setAlpha(ALPHA_FULL);

        if (viewHolder instanceof AccountTouchHelperViewHolderCallbacks) {
            AccountTouchHelperViewHolderCallbacks itemViewHolder = (AccountTouchHelperViewHolderCallbacks)viewHolder;
            itemViewHolder.onItemClear();
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags;
        final int swipeFlags;
        // Grid items may be dragged in all four directions but never swiped; other layouts drag
        // vertically and swipe horizontally.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            swipeFlags = 0;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }
    
    @Override
    public boolean isLongPressDragEnabled() {
        // Both are disabled, so ItemTouchHelper starts no drag or swipe on its own; one must be
        // started explicitly, for example with startDrag.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
    
    @Override
    public void onChildDraw(Canvas recyclerViewCanvas, RecyclerView recyclerView,
            RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
            boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade out the view as it is swiped out of the parent's bounds

        	float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            // Example: a width of 400 and a dX of -120 give an alpha of 1 - 120/400 = 0.7, which
            // reaches 0 once the row has moved its full width.
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(recyclerViewCanvas, recyclerView, viewHolder, dX, dY,
                    actionState, isCurrentlyActive);
        }
    }
        
	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
			RecyclerView.ViewHolder target) {
		// If the source and target are different view types don't allow the move
		if (source.getItemViewType() != target.getItemViewType()) {
			return false;
		}
		
		mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
		return true;
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
		if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
			if (viewHolder instanceof AccountTouchHelperViewHolderCallbacks) {
				AccountTouchHelperViewHolderCallbacks itemViewHolder = (AccountTouchHelperViewHolderCallbacks)viewHolder;
				itemViewHolder.onItemSelected();
			}
		}

		super.onSelectedChanged(viewHolder, actionState);
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
