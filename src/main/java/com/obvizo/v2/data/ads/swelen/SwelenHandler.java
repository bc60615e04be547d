/*
 * Loads widget banners: each request asks the stored item for the ad unit id matching its format,
 * then passes it to the inherited loader.
 */
package com.obvizo.v2.data.ads.swelen;

import android.app.Activity;

import com.obvizo.v2.data.ads.AbstractAdHandler;
import com.obvizo.v2.data.ads.AdsHandlerListener;

/**
 * The ads of the Swelen ad network
 */
public class SwelenHandler extends AbstractAdHandler {

	/**
	 * Network tag sent with each banner load from this class.
	 */
	private static final String NETWORK = "swelen";

	private final SwelenItem mItem;

	public SwelenHandler(SwelenItem item, AdsHandlerListener listener) {
		super(listener);
		mItem = item;
	}

	@Override
	public void getWidgetAdContent(Activity context, String format) {
		loadBanner(context, NETWORK, mItem.getAdUnitId(format), format);
	}
}
