/*
 * Loads widget banners: each request looks up the ad unit id for its format in the stored item and
 * hands it to the inherited loader.
 */
package com.obvizo.v2.data.ads.smaato;

import android.app.Activity;

import com.obvizo.v2.data.ads.AbstractAdHandler;
import com.obvizo.v2.data.ads.AdsHandlerListener;

/**
 * The ads of the Smaato ad network
 */
public class SmaatoHandler extends AbstractAdHandler {

	/**
	 * Network tag sent with each banner load from this class.
	 */
	private static final String NETWORK = "smaato";

	private final SmaatoItem mItem;

	public SmaatoHandler(SmaatoItem item, AdsHandlerListener listener) {
		super(listener);
		mItem = item;
	}

	@Override
	public void getWidgetAdContent(Activity context, String format) {
		loadBanner(context, NETWORK, mItem.getAdUnitId(format), format);
	}
}
