/*
 * A swipe-to-reveal row built on ViewDragHelper: touches go to the helper unless dragging is
 * locked, and the helper's callback clamps the main view between two lefts worked out in onLayout
 * from the padding and the secondary view's width. mState records where the main view belongs, and
 * onLayout places it from that state, so open or close called before the first layout still takes
 * effect once the layout runs. The state changes on open and close, on release, and when the
 * helper goes idle, and the listener hears each real change.
 */
package com.obvizo.v2.core.common.custom.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A layout of two children: the first, the secondary view, stays at the right edge behind the second, the main view.
 * Dragging the main view to the left reveals the secondary view; released, the main view settles open or closed.
 */
public class SwipeRevealLayout extends ViewGroup {

	// The drag states given to the DragStateChangeListener
	private static final int STATE_CLOSE = 0;
	private static final int STATE_CLOSING = 1;
	private static final int STATE_OPEN = 2;
	private static final int STATE_OPENING = 3;
	private static final int STATE_DRAGGING = 4;

	private View mMainView;
	private View mSecondaryView;

	/**
	 * Only OPEN and CLOSE fix where onLayout puts the main view; the other states keep its current
	 * left.
	 */
	private int mState = STATE_CLOSE;
	/**
	 * When true, touches get the plain ViewGroup handling and tryCaptureView refuses, so only open
	 * and close move the main view.
	 */
	private boolean mLockDrag = false;

	// The left of the main view when closed and when open
	private int mCloseLeft;
	private int mOpenLeft;

	private final ViewDragHelper mDragHelper;
	private DragStateChangeListener mDragStateChangeListener;

	interface DragStateChangeListener {
		void onDragStateChanged(int state);
	}

	public SwipeRevealLayout(Context context) {
		this(context, null);
	}

	public SwipeRevealLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeRevealLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
	}

	public void open(boolean animation) {
		moveMainView(mOpenLeft, animation ? STATE_OPENING : STATE_OPEN, STATE_OPEN);
	}

	public void close(boolean animation) {
		moveMainView(mCloseLeft, animation ? STATE_CLOSING : STATE_CLOSE, STATE_CLOSE);
	}

	public void setLockDrag(boolean lock) {
		mLockDrag = lock;
	}

	void setDragStateChangeListener(DragStateChangeListener listener) {
		mDragStateChangeListener = listener;
	}

	// true when the main view is not where its state puts it (stopped during a drag)
	boolean shouldRequestLayout() {
		return mMainView != null && mMainView.getLeft() != (mState == STATE_OPEN ? mOpenLeft : mCloseLeft);
	}

	// Stops the drag or the move in progress, the main view at its final position
	void abort() {
		mDragHelper.abort();
	}

	/**
	 * With no main view only the state is kept, and onLayout applies it later. The slide runs only
	 * when animating and when smoothSlideViewTo reports there is distance to cover; otherwise the
	 * view jumps to left.
	 */
	private void moveMainView(int left, int movingState, int finalState) {
		if (mMainView == null) {
			setState(finalState);
			return;
		}
		if (movingState != finalState && mDragHelper.smoothSlideViewTo(mMainView, left, mMainView.getTop())) {
			setState(movingState);
			ViewCompat.postInvalidateOnAnimation(this);
		} else {
			// Ends any settle in progress first, so the settling driven by computeScroll cannot
			// move the view after the jump.
			mDragHelper.abort();
			ViewCompat.offsetLeftAndRight(mMainView, left - mMainView.getLeft());
			setState(finalState);
		}
	}

	/**
	 * The listener is told only on a real change, so reaching the same state again, as on the idle
	 * callback after a jump, notifies nothing.
	 */
	private void setState(int state) {
		if (mState != state) {
			mState = state;
			if (mDragStateChangeListener != null) {
				mDragStateChangeListener.onDragStateChanged(state);
			}
		}
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		// Child 0 is the secondary view and the last child is the main view; with a single child
		// both fields hold the same view.
		mSecondaryView = getChildAt(0);
		mMainView = getChildAt(getChildCount() - 1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The layout wants the size of its largest child plus padding, which resolveSize then fits
		// to the parent's spec.
		int width = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			width = Math.max(width, child.getMeasuredWidth());
			height = Math.max(height, child.getMeasuredHeight());
		}
		width = resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		height = resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);

		// The children matching the parent take the size of the layout
		int innerWidth = width - getPaddingLeft() - getPaddingRight();
		int innerHeight = height - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			if (params.width == LayoutParams.MATCH_PARENT || params.height == LayoutParams.MATCH_PARENT) {
				child.measure(
						MeasureSpec.makeMeasureSpec(params.width == LayoutParams.MATCH_PARENT ? innerWidth : child.getMeasuredWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(params.height == LayoutParams.MATCH_PARENT ? innerHeight : child.getMeasuredHeight(), MeasureSpec.EXACTLY));
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mMainView == null) {
			return;
		}
		int top = getPaddingTop();
		int right = r - l - getPaddingRight();
		// The secondary view is pinned to the right inside the padding: width 300, right padding 0
		// and secondary width 80 put it at 220 to 300.
		mSecondaryView.layout(right - mSecondaryView.getMeasuredWidth(), top, right, top + mSecondaryView.getMeasuredHeight());

		mCloseLeft = getPaddingLeft();
		// With left padding 0 and secondary width 80, the open left is -80, so opening shifts the
		// main view left by exactly the secondary width.
		mOpenLeft = mCloseLeft - mSecondaryView.getMeasuredWidth();
		int mainLeft;
		if (mState == STATE_OPEN) {
			mainLeft = mOpenLeft;
		} else if (mState == STATE_CLOSE) {
			mainLeft = mCloseLeft;
		} else {
			// While moving, a relayout keeps the main view where the drag left it, clamped to the
			// range, rather than snapping it.
			mainLeft = Math.max(mOpenLeft, Math.min(mCloseLeft, mMainView.getLeft()));
		}
		mMainView.layout(mainLeft, top, mainLeft + mMainView.getMeasuredWidth(), top + mMainView.getMeasuredHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mLockDrag) {
			return super.onInterceptTouchEvent(event);
		}
		return mDragHelper.shouldInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mLockDrag) {
			return super.onTouchEvent(event);
		}
		mDragHelper.processTouchEvent(event);
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	public void computeScroll() {
		// Each frame advances the settle and schedules the next frame until it ends.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return !mLockDrag && child == mMainView;
		}

		@Override
		public void onViewCaptured(View capturedChild, int activePointerId) {
			// The list around must not take the horizontal drag
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// A nonzero range lets the helper treat horizontal moves as drags; a secondary view of
			// width 0 gives 0.
			return mCloseLeft - mOpenLeft;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// With lefts -80 and 0, a drag to -120 stops at -80 and a drag to 30 stops at 0.
			return Math.max(mOpenLeft, Math.min(mCloseLeft, left));
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			return child.getTop();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			boolean open;
			// A leftward fling opens and a rightward one closes, wherever the view is.
			if (xvel < 0) {
				open = true;
			} else if (xvel > 0) {
				open = false;
			} else {
				// Open when more than half of the secondary view shows
				open = releasedChild.getLeft() < (mOpenLeft + mCloseLeft) / 2;
			}
			// False when the view is already at the target; the idle callback then sets the final
			// state.
			if (mDragHelper.settleCapturedViewAt(open ? mOpenLeft : mCloseLeft, releasedChild.getTop())) {
				setState(open ? STATE_OPENING : STATE_CLOSING);
				ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
			}
		}

		@Override
		public void onViewDragStateChanged(int state) {
			if (state == ViewDragHelper.STATE_DRAGGING) {
				setState(STATE_DRAGGING);
			} else if (state == ViewDragHelper.STATE_IDLE && mMainView != null) {
				// When both lefts are equal, as with a zero-width secondary view, the view counts
				// as closed.
				setState(mMainView.getLeft() == mOpenLeft && mOpenLeft != mCloseLeft ? STATE_OPEN : STATE_CLOSE);
			}
		}
	}
}
