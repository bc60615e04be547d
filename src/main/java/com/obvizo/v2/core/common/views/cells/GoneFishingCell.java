package com.obvizo.v2.core.common.views.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// The place of a list's empty state, laid in the list's layout
public class GoneFishingCell extends FrameLayout {

	public GoneFishingCell(Context context) {
		super(context);
	}

	public GoneFishingCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GoneFishingCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
