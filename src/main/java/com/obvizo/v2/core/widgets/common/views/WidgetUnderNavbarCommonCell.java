package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A widget cell that may begin under the section's navbar: it then keeps its texts below the navbar (initUnderNavbarMode)
 */
public abstract class WidgetUnderNavbarCommonCell extends WidgetCommonCell {

	// The section showing the cell
	protected String mSectionId;

	public WidgetUnderNavbarCommonCell(Context context) {
		super(context);
	}

	public WidgetUnderNavbarCommonCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WidgetUnderNavbarCommonCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSectionId(String sectionId) {
		mSectionId = sectionId;
	}

	public abstract void initUnderNavbarMode();

	public abstract void initStandardMode();
}
