package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

// An ImageView whose height can follow its width by a ratio (1 square, 0.7 wide, 1.45 portrait)
public class PercentageImageView extends AppCompatImageView {

	private boolean mPercentageEnabled;
	private float mVerticalPercentageRatio = 1f;

	public PercentageImageView(Context context) {
		super(context);
	}

	public PercentageImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PercentageImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	// When enabled the height is the width times the vertical ratio, else the view measures as an ImageView
	public void setPercentageEnabled(boolean enabled) {
		mPercentageEnabled = enabled;
		requestLayout();
	}

	public void setVerticalPercentageRatio(float ratio) {
		mVerticalPercentageRatio = ratio;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!mPercentageEnabled) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, Math.round(width * mVerticalPercentageRatio));
	}
}
