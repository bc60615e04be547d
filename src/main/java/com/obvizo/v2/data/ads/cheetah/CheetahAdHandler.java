/*
 * Requests widget banners from one ad network under the "mobpartner" key, taking each format's ad
 * unit from this network's settings and reporting the banner or its failure to the listener.
 */
package com.obvizo.v2.data.ads.cheetah;

import android.app.Activity;

import com.obvizo.v2.data.ads.AbstractAdHandler;
import com.obvizo.v2.data.ads.AdsHandlerListener;

/**
 * The ads of the Cheetah ("mobpartner") ad network
 */
public class CheetahAdHandler extends AbstractAdHandler {

	private static final String NETWORK = "mobpartner";

	private final CheetahAdItem mItem;

	public CheetahAdHandler(CheetahAdItem item, AdsHandlerListener listener) {
		super(listener);
		mItem = item;
	}

	@Override
	public void getWidgetAdContent(Activity context, String format) {
		// The format also sets the banner's size.
		loadBanner(context, NETWORK, mItem.getAdUnitId(format), format);
	}
}
