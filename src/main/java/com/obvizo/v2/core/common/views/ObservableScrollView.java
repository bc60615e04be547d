/*
 * Adds nothing to ScrollView beyond the three standard view constructors, which let it be built in
 * code or inflated from a layout.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

// A ScrollView whose scrolling is followed by the navbar (View.setOnScrollChangeListener)
public class ObservableScrollView extends ScrollView {

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
