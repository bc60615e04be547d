/*
 * Loads widget banners from one ad network, reading each format's ad unit from this network's
 * settings; the listener is told of the banner or the failure.
 */
package com.obvizo.v2.data.ads.admob;

import android.app.Activity;

import com.obvizo.v2.data.ads.AbstractAdHandler;
import com.obvizo.v2.data.ads.AdsHandlerListener;

/**
 * The ads of the AdMob ad network
 */
public class AdmobHandler extends AbstractAdHandler {

	private static final String NETWORK = "admob";

	private final AdmobAdItem mItem;

	public AdmobHandler(AdmobAdItem item, AdsHandlerListener listener) {
		super(listener);
		mItem = item;
	}

	@Override
	public void getWidgetAdContent(Activity context, String format) {
		// A "homeRectangle" format asks for a 300x250 dp banner, any other format for 320x50 dp.
		loadBanner(context, NETWORK, mItem.getAdUnitId(format), format);
	}
}
