/*
 * Ad widget loader whose selfInit builds an ad item from the ad network settings entry keyed
 * "admob". It wraps that item in a handler that reports back to this loader.
 */
package com.obvizo.v2.core.widgets.ads.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderAds;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.admob.AdmobAdItem;
import com.obvizo.v2.data.ads.admob.AdmobHandler;

public class WidgetLoaderAdmob extends WidgetLoaderAds{

	public WidgetLoaderAdmob(Context ctx, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
		super(ctx, widgetId, listener);
	}

	@Override
	public void selfInit() {
		AdmobAdItem admobAdItem = new AdmobAdItem(Settings.getGbsettingsAdsExternalAdnetworktype("admob"));
		// The loader passes itself as the listener, so banner results reach didGetBanner in
		// WidgetLoaderAds.
		adHandler = new AdmobHandler(admobAdItem, this);
	}
}
