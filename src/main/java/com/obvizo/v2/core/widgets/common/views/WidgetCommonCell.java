/*
 * A FrameLayout base for widget cells that stacks two layers, an outer widget-background
 * FrameLayout and an inner RelativeLayout for content, and draws optional border lines over its
 * children. The layers are built by the constructors, while the colours and the subclass's view
 * lookup wait for initUI. Borders are switched on by showBorders and painted in dispatchDraw with
 * the colour given in initUI.
 */
package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.ouacom.fosodexo.R;

/**
 * The cell of a widget's item: the widget's background (getWidgetContent) holding the cell's content (getContent),
 * into which subclasses inflate their layout. The cell may draw borders on its sides.
 * Subclasses find their views in findViews, called by initUI (after their layout is inflated).
 */
public abstract class WidgetCommonCell extends FrameLayout {

	protected ViewGroup mWidgetContent;
	protected ViewGroup mContent;

	private boolean mBorderLeft;
	private boolean mBorderTop;
	private boolean mBorderRight;
	private boolean mBorderBottom;
	/**
	 * Transparent until initUI gives it the border colour, so borders switched on before that draw
	 * nothing visible.
	 */
	private final Paint mBorderPaint = new Paint();

	public WidgetCommonCell(Context context) {
		super(context);
		init(context);
	}

	public WidgetCommonCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WidgetCommonCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Turns drawing on for this layout so the border lines get painted.
		setWillNotDraw(false);
		mBorderPaint.setColor(Color.TRANSPARENT);
		mBorderPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.widget_border_width));

		mWidgetContent = new FrameLayout(context);
		addView(mWidgetContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mContent = new RelativeLayout(context);
		mWidgetContent.addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract void findViews();

	public void initUI(WidgetCommonBaseUIParameters uiParameters) {
		// findViews must come first: subclass initUI overrides use their views right after calling
		// super.
		findViews();
		mBorderPaint.setColor(uiParameters.mBorderColor);
		mWidgetContent.setBackgroundColor(uiParameters.mWidgetBackgroundColor);
		mContent.setBackgroundColor(uiParameters.mCellBackgroundColor);
	}

	public ViewGroup getContent() {
		return mContent;
	}

	public ViewGroup getWidgetContent() {
		return mWidgetContent;
	}

	public void showBorders(boolean left, boolean top, boolean right, boolean bottom) {
		mBorderLeft = left;
		mBorderTop = top;
		mBorderRight = right;
		mBorderBottom = bottom;
		// Redraws so the new set of borders shows at once.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the lines sit on top of the content.
		super.dispatchDraw(canvas);
		// The stroke is centred on its line, so insetting by half keeps the whole stroke inside
		// the view: with a 2 px width the left line is drawn at x = 1 and covers 0 to 2.
		float half = mBorderPaint.getStrokeWidth() / 2;
		if (mBorderLeft) {
			canvas.drawLine(half, 0, half, getHeight(), mBorderPaint);
		}
		if (mBorderTop) {
			canvas.drawLine(0, half, getWidth(), half, mBorderPaint);
		}
		if (mBorderRight) {
			canvas.drawLine(getWidth() - half, 0, getWidth() - half, getHeight(), mBorderPaint);
		}
		if (mBorderBottom) {
			canvas.drawLine(0, getHeight() - half, getWidth(), getHeight() - half, mBorderPaint);
		}
	}
}
