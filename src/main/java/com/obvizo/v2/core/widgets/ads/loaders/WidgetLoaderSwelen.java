/*
 * Ad widget loader whose selfInit builds a SwelenItem from the ad network settings entry keyed
 * "swelen". It pairs the item with a SwelenHandler that reports to this loader.
 */
package com.obvizo.v2.core.widgets.ads.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderAds;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.swelen.SwelenHandler;
import com.obvizo.v2.data.ads.swelen.SwelenItem;

public class WidgetLoaderSwelen extends WidgetLoaderAds{

	public WidgetLoaderSwelen(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
		super(context, widgetId, listener);
	}

	@Override
	public void selfInit() {
		SwelenItem swelenItem = new SwelenItem(Settings.getGbsettingsAdsExternalAdnetworktype("swelen"));
		// Until this assignment, buildGBWidgetItems has no handler and requests nothing.
		adHandler = new SwelenHandler(swelenItem, this);
	}
}
