/*
 * Hands the list's layout to its adapter: whenever a GBBaseRecyclerAdapter is set, the view first
 * takes the linear or grid layout manager that adapter creates, with its orientation and span
 * sizes. One pager snap helper, made with the view, is attached or detached on demand so that
 * horizontal swipes stop on a cell.
 */
package com.obvizo.recyclerindicator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

// A RecyclerView showing a GBBaseRecyclerAdapter: the adapter gives its layout manager
public class GBRecyclerView extends RecyclerView {

	public enum SwipeHorizontalEffect {
		NONE,
		// A swipe moves one cell, as a pager does
		PAGER_EFFECT
	}

	private final PagerSnapHelper mPagerSnapHelper = new PagerSnapHelper();

	public GBRecyclerView(Context context) {
		super(context);
	}

	public GBRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setGBAdapter(GBBaseRecyclerAdapter adapter) {
		setAdapter(adapter);
	}

	public GBBaseRecyclerAdapter getGBAdapter() {
		return (GBBaseRecyclerAdapter) getAdapter();
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (adapter instanceof GBBaseRecyclerAdapter) {
			// A null or any other adapter leaves the current layout manager in place.
			setLayoutManager(((GBBaseRecyclerAdapter) adapter).createLayoutManager(getContext()));
		}
		super.setAdapter(adapter);
	}

	public void setSwipeHorizontalEffect(SwipeHorizontalEffect effect) {
		mPagerSnapHelper.attachToRecyclerView(effect == SwipeHorizontalEffect.PAGER_EFFECT ? this : null);
	}
}
