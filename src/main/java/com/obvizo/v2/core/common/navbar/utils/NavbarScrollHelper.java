package com.obvizo.v2.core.common.navbar.utils;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;

/**
 * Tells a navbar how the content under it scrolls (CommonNavbar.notifyScrollChanged), so that it slides out and back.
 * Built by its Builder, on a list, a scroll view or a web view.
 */
public class NavbarScrollHelper {

	private final CommonNavbar mNavbar;
	private final int mAnimThreshold;
	private int mScrollY;

	private NavbarScrollHelper(CommonNavbar navbar, int animThreshold) {
		mNavbar = navbar;
		mAnimThreshold = animThreshold;
	}

	private void onScrolled(int scrollY) {
		int oldScrollY = mScrollY;
		mScrollY = scrollY;
		if (scrollY != oldScrollY) {
			mNavbar.notifyScrollChanged(scrollY, oldScrollY, mAnimThreshold);
		}
	}

	private void attachRecycler(RecyclerView recyclerView) {
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				NavbarScrollHelper.this.onScrolled(recyclerView.computeVerticalScrollOffset());
			}
		});
	}

	// A scroll view or a web view: their scrolls change their scroll position
	private void attachScrollingView(final View view) {
		view.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				onScrolled(view.getScrollY());
			}
		});
	}

	// A list view moves its rows: its position is worked out from the first row shown
	private void attachListView(final AbsListView listView) {
		listView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				View firstRow = listView.getChildAt(0);
				if (firstRow != null) {
					onScrolled(listView.getFirstVisiblePosition() * firstRow.getHeight() - firstRow.getTop() + listView.getPaddingTop());
				}
			}
		});
	}

	public static class Builder {

		private final CommonNavbar mNavbar;
		private RecyclerView mRecycler;
		private View mScrollingView;
		private AbsListView mListView;
		private int mAnimThreshold;

		public Builder(CommonNavbar navbar) {
			mNavbar = navbar;
		}

		public Builder setRecycler(RecyclerView recycler) {
			mRecycler = recycler;
			return this;
		}

		public Builder setScrollView(ObservableScrollView scrollView) {
			mScrollingView = scrollView;
			return this;
		}

		public Builder setWebview(ObservableWebView webView) {
			mScrollingView = webView;
			return this;
		}

		public Builder setListView(AbsListView listView) {
			mListView = listView;
			return this;
		}

		// The scroll position above which the navbar always shows
		public Builder setAnimThreshold(int animThreshold) {
			mAnimThreshold = animThreshold;
			return this;
		}

		public NavbarScrollHelper build() {
			NavbarScrollHelper helper = new NavbarScrollHelper(mNavbar, mAnimThreshold);
			if (mRecycler != null) {
				helper.attachRecycler(mRecycler);
			}
			if (mScrollingView != null) {
				helper.attachScrollingView(mScrollingView);
			}
			if (mListView != null) {
				helper.attachListView(mListView);
			}
			return helper;
		}
	}
}
