/*
 * Asks one ad network, keyed "dfp", for widget banners; each format selects both an ad unit from
 * this network's settings and the banner's size, and the listener hears the outcome.
 */
package com.obvizo.v2.data.ads.dfp;

import android.app.Activity;

import com.obvizo.v2.data.ads.AbstractAdHandler;
import com.obvizo.v2.data.ads.AdsHandlerListener;

/**
 * The ads of the DFP (Google Ad Manager) ad network
 */
public class DfpHandler extends AbstractAdHandler {

	private static final String NETWORK = "dfp";

	private final DfpAdItem mItem;

	public DfpHandler(DfpAdItem item, AdsHandlerListener listener) {
		super(listener);
		mItem = item;
	}

	@Override
	public void getWidgetAdContent(Activity context, String format) {
		loadBanner(context, NETWORK, mItem.getAdUnitId(format), format);
	}
}
