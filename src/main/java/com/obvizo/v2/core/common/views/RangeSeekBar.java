/*
 * Draws a horizontal track with two round thumbs and turns touches into thumb positions held as
 * fractions from 0 to 1. onTouchEvent picks a thumb on ACTION_DOWN, trackTouch moves it on each
 * event and clamps it so the thumbs never cross, and invalidate redraws through onDraw. toScreenX
 * and toNormalized convert between fractions and pixels on a bar inset from each side by the
 * padding and one thumb radius. Only on ACTION_UP does notifyListener map the fractions to 0–100
 * and call the listener.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that select a range of values, from 0 to 100. The listener is told the range selected
 * when a thumb is released.
 * @param <T> the type of the values (Float: the catalog's price slider)
 */
public class RangeSeekBar<T extends Number> extends View {

	/**
	 * Called only from notifyListener, on release after a drag; both values are Float objects
	 * whatever T is declared as.
	 */
	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	/**
	 * toValue maps the fractions onto this range, so a thumb at 0.25 reports 25.
	 */
	private static final float ABSOLUTE_MIN_VALUE = 0f;
	private static final float ABSOLUTE_MAX_VALUE = 100f;

	private static final int THUMB_RADIUS_DP = 10;
	private static final int LINE_HEIGHT_DP = 3;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mThumbRadius;
	private final float mLineHeight;

	// The thumbs' positions on the bar, 0 to 1
	private float mNormalizedMin = 0f;
	private float mNormalizedMax = 1f;

	/**
	 * null while no drag is going on, true while the min thumb is dragged, false for the max
	 * thumb.
	 */
	private Boolean mDraggingMinThumb;
	private OnRangeSeekBarChangeListener<T> mListener;

	public RangeSeekBar(Context context) {
		this(context, null);
	}

	public RangeSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		float density = getResources().getDisplayMetrics().density;
		mThumbRadius = THUMB_RADIUS_DP * density;
		mLineHeight = LINE_HEIGHT_DP * density;
		setFocusable(true);
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no width limit the bar asks for ten thumb radii, 100 dp.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Math.round(mThumbRadius * 10)
				: MeasureSpec.getSize(widthMeasureSpec);
		// Thumb diameter plus vertical padding; only an EXACTLY height replaces it, so an AT_MOST
		// limit is not applied.
		int height = Math.round(mThumbRadius * 2) + getPaddingTop() + getPaddingBottom();
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		int alpha = isEnabled() ? 255 : 100;

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.LTGRAY);
		// setColor also sets the paint's alpha, so the alpha is set again after each colour.
		mPaint.setAlpha(alpha);
		canvas.drawRect(getBarLeft(), centerY - mLineHeight / 2, getBarRight(), centerY + mLineHeight / 2, mPaint);

		mPaint.setColor(Color.DKGRAY);
		mPaint.setAlpha(alpha);
		float minX = toScreenX(mNormalizedMin);
		float maxX = toScreenX(mNormalizedMax);
		canvas.drawRect(minX, centerY - mLineHeight / 2, maxX, centerY + mLineHeight / 2, mPaint);
		canvas.drawCircle(minX, centerY, mThumbRadius, mPaint);
		canvas.drawCircle(maxX, centerY, mThumbRadius, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				float x = event.getX();
				// The thumb nearer the touch is taken, and a tie goes to the min thumb: thumbs at
				// x 100 and 300, a touch at 200 picks min.
				mDraggingMinThumb = Math.abs(x - toScreenX(mNormalizedMin)) <= Math.abs(x - toScreenX(mNormalizedMax));
				// A touch exactly on the stacked thumbs picks the max thumb.
				if (mNormalizedMin == mNormalizedMax) {
					// The thumbs are one over the other: the one that can move toward the touch
					mDraggingMinThumb = x < toScreenX(mNormalizedMin);
				}
				setPressed(true);
				if (getParent() != null) {
					// Keeps a scrolling parent from taking the drag over once it has started.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// The picked thumb jumps to the touch at once, before any move.
				trackTouch(x);
				return true;
			case MotionEvent.ACTION_MOVE:
				if (mDraggingMinThumb != null) {
					trackTouch(event.getX());
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (mDraggingMinThumb != null) {
					trackTouch(event.getX());
					// The listener hears only the final values, never the ones passed during the
					// drag.
					notifyListener();
				}
				mDraggingMinThumb = null;
				setPressed(false);
				return true;
			// A cancelled drag tells no one but leaves the thumbs where trackTouch last put them.
			case MotionEvent.ACTION_CANCEL:
				mDraggingMinThumb = null;
				setPressed(false);
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	private void trackTouch(float x) {
		float value = toNormalized(x);
		if (mDraggingMinThumb) {
			// With max at 0.6, dragging min to 0.8 stops it at 0.6.
			mNormalizedMin = Math.min(value, mNormalizedMax);
		} else {
			mNormalizedMax = Math.max(value, mNormalizedMin);
		}
		invalidate();
	}

	@SuppressWarnings("unchecked")
	private void notifyListener() {
		if (mListener != null) {
			mListener.onRangeSeekBarValuesChanged(this, (T) toValue(mNormalizedMin), (T) toValue(mNormalizedMax));
		}
	}

	private Float toValue(float normalized) {
		return ABSOLUTE_MIN_VALUE + normalized * (ABSOLUTE_MAX_VALUE - ABSOLUTE_MIN_VALUE);
	}

	/**
	 * Inset by one radius so a thumb at either end is still drawn whole inside the padding.
	 */
	private float getBarLeft() {
		return getPaddingLeft() + mThumbRadius;
	}

	private float getBarRight() {
		return getWidth() - getPaddingRight() - mThumbRadius;
	}

	/**
	 * Width 300, no padding, radius 20: the bar runs from 20 to 280, so 0.5 maps to x 150.
	 */
	private float toScreenX(float normalized) {
		return getBarLeft() + normalized * (getBarRight() - getBarLeft());
	}

	private float toNormalized(float screenX) {
		float width = getBarRight() - getBarLeft();
		// The bar has no length when the view is narrower than its padding plus two radii;
		// returning 0 avoids dividing by zero.
		if (width <= 0) {
			return 0f;
		}
		// Touches past either end clamp to 0 or 1.
		return Math.max(0f, Math.min(1f, (screenX - getBarLeft()) / width));
	}
}
