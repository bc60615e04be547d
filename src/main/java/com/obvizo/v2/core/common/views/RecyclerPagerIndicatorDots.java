/*
 * Keeps a row of indicator dots in step with a GBRecyclerView swiped as a pager. setRecyclerView
 * attaches an adapter observer that resets the dot count when items are inserted, removed or
 * changed, and a scroll listener that, once scrolling stops, finds the cell in view through the
 * LinearLayoutManager and selects its dot. mOnPageChanged, when set, is told each new page.
 * setRecyclerView must run before any refresh, since refreshDotsCount reads mRecyclerView.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBRecyclerView;

// The dots of the pages of a GBRecyclerView swiped as a pager: one a cell, the cell shown when the swipe ends marked
public class RecyclerPagerIndicatorDots extends PagerBaseIndicatorDots {

	private GBRecyclerView mRecyclerView;

	/**
	 * Only these three notices can change the item count, so only they refresh the dots.
	 */
	private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
		@Override
		public void onChanged() {
			refreshDotsCount();
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			refreshDotsCount();
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			refreshDotsCount();
		}
	};

	/**
	 * Only the idle state is handled, so the dot moves once a swipe or fling has settled, not
	 * while cells pass.
	 */
	private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			if (newState == RecyclerView.SCROLL_STATE_IDLE) {
				onPageShown(getShownPosition());
			}
		}
	};

	public RecyclerPagerIndicatorDots(Context context) {
		super(context);
	}

	public RecyclerPagerIndicatorDots(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclerPagerIndicatorDots(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	// Follows the cells of the recycler view and its adapter
	public void setRecyclerView(GBRecyclerView recyclerView, IndicatorDotDesignType designType, int onColor, int offColor) {
		// The old recycler and its adapter are let go first, so they no longer update these dots.
		if (mRecyclerView != null) {
			mRecyclerView.removeOnScrollListener(mScrollListener);
			if (mRecyclerView.getAdapter() != null) {
				mRecyclerView.getAdapter().unregisterAdapterDataObserver(mDataObserver);
			}
		}
		mRecyclerView = recyclerView;
		recyclerView.addOnScrollListener(mScrollListener);
		// Only the adapter set at this moment is observed; an adapter set later needs another
		// call.
		if (recyclerView.getAdapter() != null) {
			recyclerView.getAdapter().registerAdapterDataObserver(mDataObserver);
		}
		setDesign(designType, onColor, offColor);
		refreshDotsCount();
	}

	private void refreshDotsCount() {
		RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
		int count = adapter != null ? adapter.getItemCount() : 0;
		// The dots are rebuilt only when the count differs from the one shown.
		if (count != getDotsCount()) {
			setDotsCount(count);
		}
	}

	// The cell wholly shown, else the first one shown
	private int getShownPosition() {
		// Other layout managers give NO_POSITION, which onPageShown ignores.
		if (!(mRecyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
			return RecyclerView.NO_POSITION;
		}
		LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
		// While two cells share the screen mid-swipe none is wholly shown, and the first one
		// partly shown is used instead.
		int position = layoutManager.findFirstCompletelyVisibleItemPosition();
		return position != RecyclerView.NO_POSITION ? position : layoutManager.findFirstVisibleItemPosition();
	}

	private void onPageShown(int position) {
		// Settling back on the page already marked neither reselects it nor tells the listener
		// again.
		if (position == RecyclerView.NO_POSITION || position == getCurrentDotSelectionPosition()) {
			return;
		}
		selectOnDotPageSelected(position);
		if (mOnPageChanged != null) {
			mOnPageChanged.onPageChanged(position);
		}
	}
}
