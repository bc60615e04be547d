/*
 * The dots are ImageView children, so the child count is the dot count. setDotsCount rebuilds
 * them, and a change of size or design rebuilds them with the current count. Selecting a page
 * gives every dot a new drawable from createDot. When the dots are rebuilt, mCurrentPosition is
 * brought back into range. mOnPageChanged is stored for subclasses and is not called here.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of dots, one a page, the current page's dot marked; the subclasses follow the pages of a pager.
 */
public class PagerBaseIndicatorDots extends LinearLayout {

	// The look of the dots
	public enum IndicatorDotDesignType {
		// The pages' dots are empty rings, the current page's ring has a dot inside
		DESIGN_EMPTY_RING_INSIDE_DOT
	}

	public interface OnPageChanged {
		void onPageChanged(int position);
	}

	/**
	 * Made pixels with the display density: at a density of 2 the dots are 16 px wide
	 */
	private static final int DEFAULT_DOT_SIZE_DP = 8;

	protected OnPageChanged mOnPageChanged;
	private IndicatorDotDesignType mDesignType = IndicatorDotDesignType.DESIGN_EMPTY_RING_INSIDE_DOT;
	private int mOnColor = Color.BLACK;
	private int mOffColor = Color.GRAY;
	private int mDotsSize;
	private int mCurrentPosition;

	public PagerBaseIndicatorDots(Context context) {
		super(context);
		initView();
	}

	public PagerBaseIndicatorDots(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PagerBaseIndicatorDots(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		mDotsSize = Math.round(DEFAULT_DOT_SIZE_DP * getResources().getDisplayMetrics().density);
	}

	// The dots' diameter in pixels
	public void setDotsSize(int size) {
		mDotsSize = size;
		// Rebuilds with the current count; after a single page there are no children, so the row
		// stays empty
		setDotsCount(getChildCount());
	}

	public void setOnPageChanged(OnPageChanged onPageChanged) {
		mOnPageChanged = onPageChanged;
	}

	public int getCurrentDotSelectionPosition() {
		return mCurrentPosition;
	}

	// Marks the dot of this page
	public void selectOnDotPageSelected(int position) {
		mCurrentPosition = position;
		// A position outside the dots marks none of them, yet it is still stored
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageDrawable(createDot(i == position));
		}
	}

	protected void setDesign(IndicatorDotDesignType designType, int onColor, int offColor) {
		mDesignType = designType;
		mOnColor = onColor;
		mOffColor = offColor;
		setDotsCount(getChildCount());
	}

	// One dot a page; none for a single page
	protected void setDotsCount(int count) {
		removeAllViews();
		// Zero or one page leaves the row empty
		if (count <= 1) {
			return;
		}
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			LayoutParams params = new LayoutParams(mDotsSize, mDotsSize);
			// Half a diameter on each side, so neighbouring dots are one diameter apart
			params.leftMargin = mDotsSize / 2;
			params.rightMargin = mDotsSize / 2;
			addView(dot, params);
		}
		// Keeps the mark on the last dot when the pages shrink: position 5 with 3 dots becomes 2
		if (mCurrentPosition >= count) {
			mCurrentPosition = count - 1;
		}
		selectOnDotPageSelected(mCurrentPosition);
	}

	protected int getDotsCount() {
		return getChildCount();
	}

	private Drawable createDot(boolean selected) {
		// The ring's width is an eighth of the diameter and at least 1 px: a 16 px dot has a 2 px
		// ring
		int stroke = Math.max(1, mDotsSize / 8);
		GradientDrawable ring = new GradientDrawable();
		ring.setShape(GradientDrawable.OVAL);
		ring.setColor(Color.TRANSPARENT);
		ring.setStroke(stroke, selected ? mOnColor : mOffColor);
		// Unselected dots, and the selected dot of any other design, are the ring alone
		if (!selected || mDesignType != IndicatorDotDesignType.DESIGN_EMPTY_RING_INSIDE_DOT) {
			return ring;
		}
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(mOnColor);
		// The inner dot is inset by twice the stroke on each side: a 16 px dot with a 2 px stroke
		// holds an 8 px dot
		return new LayerDrawable(new Drawable[]{ring, new InsetDrawable(dot, stroke * 2)});
	}
}
