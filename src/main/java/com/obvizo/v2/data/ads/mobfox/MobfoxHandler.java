/*
 * Fetches widget banners from one ad network keyed "mobfox", reading the format's ad unit from
 * this network's settings.
 */
package com.obvizo.v2.data.ads.mobfox;

import android.app.Activity;

import com.obvizo.v2.data.ads.AbstractAdHandler;
import com.obvizo.v2.data.ads.AdsHandlerListener;

/**
 * The ads of the Mobfox ad network
 */
public class MobfoxHandler extends AbstractAdHandler {

	private static final String NETWORK = "mobfox";

	private final MobfoxAdItem mItem;

	public MobfoxHandler(MobfoxAdItem item, AdsHandlerListener listener) {
		super(listener);
		mItem = item;
	}

	@Override
	public void getWidgetAdContent(Activity context, String format) {
		// loadBanner reports through didGetBanner or didFailGetBanner of the listener given at
		// construction.
		loadBanner(context, NETWORK, mItem.getAdUnitId(format), format);
	}
}
