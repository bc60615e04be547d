/*
 * Adds nothing to WebView beyond the three standard view constructors, which let it be built in
 * code or inflated from a layout.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

// A WebView whose scrolling is followed by the navbar (View.setOnScrollChangeListener)
public class ObservableWebView extends WebView {

	public ObservableWebView(Context context) {
		super(context);
	}

	public ObservableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
