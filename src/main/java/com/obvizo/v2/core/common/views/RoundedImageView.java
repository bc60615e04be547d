package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

// A GBImageView whose image has rounded corners
public class RoundedImageView extends GBImageView {

	private final Path mClipPath = new Path();
	private final RectF mRect = new RectF();
	private float mImageRadius;

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * @param radius the corners' radius as a part of half the smaller side: 0 for square corners, 1 for a circle (or a
	 *               stadium)
	 */
	public void setImageRadius(float radius) {
		mImageRadius = Math.max(0f, Math.min(1f, radius));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mImageRadius <= 0f) {
			super.onDraw(canvas);
			return;
		}
		float radius = mImageRadius * Math.min(getWidth(), getHeight()) / 2f;
		mRect.set(0, 0, getWidth(), getHeight());
		mClipPath.reset();
		mClipPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
		int saveCount = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
