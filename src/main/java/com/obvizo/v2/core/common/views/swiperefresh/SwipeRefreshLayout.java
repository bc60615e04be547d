package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;

import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayDeque;

/**
 * A container of a scrolling view that refreshes it and loads more of it:
 * pulled down while its content is at the top, released far enough, it shows a spinner at the top and calls
 * Callbacks.onRefresh; when its content is scrolled to the bottom and loading more is enabled, it shows a spinner at the
 * bottom and calls Callbacks.onLoadMore. The caller ends each with setRefreshing(false) and setLoadingMore(false).
 */
public class SwipeRefreshLayout extends FrameLayout {

	public interface Callbacks {
		void onRefresh();

		void onLoadMore();
	}

	private static final float DRAG_RATE = 0.5f;
	private static final int SPINNER_SIZE_DP = 36;
	private static final int TRIGGER_DISTANCE_DP = 72;
	private static final int MAX_PULL_DISTANCE_DP = 120;
	private static final int REFRESHING_OFFSET_DP = 16;

	private final ProgressBar mRefreshSpinner;
	private final ProgressBar mLoadMoreSpinner;
	private final int mTouchSlop;
	private final float mDensity;

	private Callbacks mCallbacks;
	private boolean mRefreshEnabled = true;
	private boolean mLoadMoreEnabled = false;
	private boolean mRefreshing = false;
	private boolean mLoadingMore = false;

	private float mInitialDownY;
	private boolean mIsBeingDragged;
	private float mPullDistance;

	private final ViewTreeObserver.OnScrollChangedListener mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
		@Override
		public void onScrollChanged() {
			checkLoadMore();
		}
	};

	private final Runnable mCheckLoadMoreRunnable = new Runnable() {
		@Override
		public void run() {
			checkLoadMore();
		}
	};

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mDensity = getResources().getDisplayMetrics().density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		int spinnerSize = dp(SPINNER_SIZE_DP);
		mRefreshSpinner = new ProgressBar(context);
		mRefreshSpinner.setIndeterminate(true);
		mRefreshSpinner.setVisibility(GONE);
		addView(mRefreshSpinner, new LayoutParams(spinnerSize, spinnerSize, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

		mLoadMoreSpinner = new ProgressBar(context);
		mLoadMoreSpinner.setIndeterminate(true);
		mLoadMoreSpinner.setVisibility(GONE);
		LayoutParams loadMoreParams = new LayoutParams(spinnerSize, spinnerSize, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		loadMoreParams.bottomMargin = dp(REFRESHING_OFFSET_DP);
		addView(mLoadMoreSpinner, loadMoreParams);
	}

	/**
	 * @param sectionId          the section of the list
	 * @param categoryTemplate   the template of the list's categories
	 * @param pullToRefreshColor the colour of the refresh spinner
	 * @param loadMoreColor      the colour of the load-more spinner
	 */
	public void initUI(String sectionId, SettingsConstants.CategoryTemplate categoryTemplate, int pullToRefreshColor, int loadMoreColor) {
		mRefreshSpinner.setIndeterminateTintList(ColorStateList.valueOf(pullToRefreshColor));
		mLoadMoreSpinner.setIndeterminateTintList(ColorStateList.valueOf(loadMoreColor));
	}

	public void setCallbacks(Callbacks callbacks) {
		mCallbacks = callbacks;
	}

	public void setRefreshEnabled(boolean enabled) {
		mRefreshEnabled = enabled;
	}

	public void setLoadMoreEnabled(boolean enabled) {
		mLoadMoreEnabled = enabled;
		if (enabled) {
			post(mCheckLoadMoreRunnable);
		} else if (mLoadingMore) {
			// the last page is in: a load-more asked for meanwhile has nothing to wait for
			setLoadingMore(false);
		}
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	// Shows the refresh spinner at the top, or hides it
	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		mIsBeingDragged = false;
		mPullDistance = 0;
		mRefreshSpinner.setVisibility(refreshing ? VISIBLE : GONE);
		mRefreshSpinner.setTranslationY(dp(REFRESHING_OFFSET_DP));
		if (!refreshing && mLoadMoreEnabled) {
			post(mCheckLoadMoreRunnable);
		}
	}

	public boolean isLoadingMore() {
		return mLoadingMore;
	}

	// Shows the load-more spinner at the bottom, or hides it
	public void setLoadingMore(boolean loadingMore) {
		mLoadingMore = loadingMore;
		mLoadMoreSpinner.setVisibility(loadingMore ? VISIBLE : GONE);
		if (!loadingMore && mLoadMoreEnabled) {
			post(mCheckLoadMoreRunnable);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The spinners over the content
		bringChildToFront(mRefreshSpinner);
		bringChildToFront(mLoadMoreSpinner);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
		removeCallbacks(mCheckLoadMoreRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!canStartPull()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialDownY = event.getY();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getY() - mInitialDownY > mTouchSlop) {
					mIsBeingDragged = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!canStartPull()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialDownY = event.getY();
				mIsBeingDragged = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				float distance = event.getY() - mInitialDownY;
				if (!mIsBeingDragged && distance > mTouchSlop) {
					mIsBeingDragged = true;
				}
				if (mIsBeingDragged) {
					setPullDistance(Math.max(0, (distance - mTouchSlop) * DRAG_RATE));
				}
				return true;
			case MotionEvent.ACTION_UP:
				boolean refresh = mIsBeingDragged && mPullDistance >= dp(TRIGGER_DISTANCE_DP);
				mIsBeingDragged = false;
				if (refresh) {
					setRefreshing(true);
					if (mCallbacks != null) {
						mCallbacks.onRefresh();
					}
				} else {
					setRefreshing(false);
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				setRefreshing(false);
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	// The spinner comes down with the finger
	private void setPullDistance(float distance) {
		mPullDistance = Math.min(distance, dp(MAX_PULL_DISTANCE_DP));
		mRefreshSpinner.setVisibility(VISIBLE);
		mRefreshSpinner.setTranslationY(mPullDistance - dp(SPINNER_SIZE_DP));
		mRefreshSpinner.setAlpha(Math.min(1f, mPullDistance / dp(TRIGGER_DISTANCE_DP)));
	}

	private boolean canStartPull() {
		View target = getScrollingTarget();
		return isEnabled() && mRefreshEnabled && !mRefreshing && !mLoadingMore && (target == null || !target.canScrollVertically(-1));
	}

	private void checkLoadMore() {
		if (!mLoadMoreEnabled || mLoadingMore || mRefreshing || mCallbacks == null) {
			return;
		}
		View target = getScrollingTarget();
		// a list with no item yet can't scroll, but isn't at its end
		if (target == null || target.canScrollVertically(1) || (target instanceof ViewGroup && ((ViewGroup) target).getChildCount() == 0)) {
			return;
		}
		setLoadingMore(true);
		mCallbacks.onLoadMore();
	}

	// The scrolling view inside: the first one found from the content down, else the content
	private View getScrollingTarget() {
		View content = null;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mRefreshSpinner && child != mLoadMoreSpinner) {
				content = child;
				break;
			}
		}
		if (content == null) {
			return null;
		}
		ArrayDeque<View> views = new ArrayDeque<View>();
		views.add(content);
		while (!views.isEmpty()) {
			View view = views.poll();
			if (view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView || view instanceof WebView) {
				return view;
			}
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					views.add(group.getChildAt(i));
				}
			}
		}
		return content;
	}

	private int dp(int value) {
		return Math.round(value * mDensity);
	}
}
