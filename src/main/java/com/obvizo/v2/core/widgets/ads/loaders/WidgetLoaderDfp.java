/*
 * Ad widget loader whose selfInit builds a DfpAdItem from the ad network settings entry keyed
 * "dfp". It wraps the item in a DfpHandler that reports results back to this loader.
 */
package com.obvizo.v2.core.widgets.ads.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderAds;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.dfp.DfpAdItem;
import com.obvizo.v2.data.ads.dfp.DfpHandler;

public class WidgetLoaderDfp extends WidgetLoaderAds{

	public WidgetLoaderDfp(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
		super(context, widgetId, listener);
	}
	
	@Override
	public void selfInit() {
		DfpAdItem dfpAdItem = new DfpAdItem(Settings.getGbsettingsAdsExternalAdnetworktype("dfp"));
		// Passing this as the listener routes banner results to didGetBanner.
		adHandler = new DfpHandler (dfpAdItem, this);
	}
}
