package com.obvizo.v2.data.ads.internal;

import android.app.Activity;

import com.obvizo.v2.data.ads.AbstractAdHandler;
import com.obvizo.v2.data.ads.AdsHandlerListener;

/**
 * The ads of the app's own campaigns: the campaign's ad, whatever the format
 */
public class InternalHandler extends AbstractAdHandler {

	private static final String NETWORK = "internal";

	private final InternalAdItem mItem;

	public InternalHandler(InternalAdItem item, AdsHandlerListener listener) {
		super(listener);
		mItem = item;
	}

	@Override
	public void getWidgetAdContent(Activity context, String format) {
		loadBanner(context, NETWORK, mItem.getCampaignId(), format);
	}
}
