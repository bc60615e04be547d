package com.obvizo.v2.core.common.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

// The javascript interface "VideoHTML5" of the product description's web view
public class HTML5VideoInterface {

	private final WeakReference<Activity> mActivityReference;

	public HTML5VideoInterface(Activity activity) {
		mActivityReference = new WeakReference<>(activity);
	}
}
