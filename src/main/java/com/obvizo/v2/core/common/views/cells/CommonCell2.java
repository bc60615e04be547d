package com.obvizo.v2.core.common.views.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.data.SettingsConstants;
import com.ouacom.fosodexo.R;

/**
 * The base of a list's cells: the subclasses inflate their layout into mContent. Around it the cell draws its
 * borders (left, top, right, in the border colour) and at the bottom its divider, mBottomBorder, in the divider colour,
 * across the cell or inset by the margins as the separator type says (none for NONE).
 */
public class CommonCell2 extends FrameLayout {

	protected ViewGroup mContent;
	protected View mBottomBorder;

	private View mLeftBorder;
	private View mTopBorder;
	private View mRightBorder;
	private SettingsConstants.SeparatorType mDividerType = SettingsConstants.SeparatorType.NONE;

	public CommonCell2(Context context) {
		super(context);
		initView();
	}

	public CommonCell2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CommonCell2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		int lineSize = getResources().getDimensionPixelSize(R.dimen.list_separator_height);

		mContent = new FrameLayout(getContext());
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mLeftBorder = addLine(new LayoutParams(lineSize, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		mTopBorder = addLine(new LayoutParams(LayoutParams.MATCH_PARENT, lineSize, Gravity.TOP));
		mRightBorder = addLine(new LayoutParams(lineSize, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		mBottomBorder = addLine(new LayoutParams(LayoutParams.MATCH_PARENT, lineSize, Gravity.BOTTOM));
	}

	private View addLine(LayoutParams params) {
		View line = new View(getContext());
		line.setVisibility(GONE);
		addView(line, params);
		return line;
	}

	public void initUI(CommonListCellBaseUIParameters params) {
		initUI(params.mBorderColor, params.mDividerType, params.mDividerColor, params.mSectionId, params.mCellBackgroundColor);
	}

	/**
	 * @param borderColor     the colour of the left, top and right borders
	 * @param dividerType     the divider at the bottom: across the cell, inset by the margins, or none
	 * @param dividerColor    the colour of the divider
	 * @param sectionId       the section of the list
	 * @param backgroundColor the cell's background
	 */
	public void initUI(int borderColor, SettingsConstants.SeparatorType dividerType, int dividerColor, String sectionId, int backgroundColor) {
		mLeftBorder.setBackgroundColor(borderColor);
		mTopBorder.setBackgroundColor(borderColor);
		mRightBorder.setBackgroundColor(borderColor);

		mDividerType = dividerType != null ? dividerType : SettingsConstants.SeparatorType.NONE;
		mBottomBorder.setBackgroundColor(dividerColor);
		LayoutParams params = (LayoutParams) mBottomBorder.getLayoutParams();
		int margin = mDividerType == SettingsConstants.SeparatorType.MARGIN ? getResources().getDimensionPixelSize(R.dimen.list_separator_margin) : 0;
		params.setMargins(margin, 0, margin, 0);
		mBottomBorder.setLayoutParams(params);
		if (mDividerType == SettingsConstants.SeparatorType.NONE) {
			mBottomBorder.setVisibility(GONE);
		}

		setBackgroundColor(backgroundColor);
	}

	// Shows the divider at the bottom, unless the separator type is NONE
	public void showDivider(boolean show) {
		mBottomBorder.setVisibility(show && mDividerType != SettingsConstants.SeparatorType.NONE ? VISIBLE : GONE);
	}

	// The borders to show; the bottom one is the divider
	public void showBorders(boolean left, boolean top, boolean right, boolean bottom) {
		mLeftBorder.setVisibility(left ? VISIBLE : GONE);
		mTopBorder.setVisibility(top ? VISIBLE : GONE);
		mRightBorder.setVisibility(right ? VISIBLE : GONE);
		showDivider(bottom);
	}
}
