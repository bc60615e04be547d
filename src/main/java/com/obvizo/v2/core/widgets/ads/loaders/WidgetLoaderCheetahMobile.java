/*
 * Ad widget loader whose selfInit reads the ad network settings entry keyed "mobpartner". It
 * builds a CheetahAdItem from it and a CheetahAdHandler that reports back to this loader.
 */
package com.obvizo.v2.core.widgets.ads.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderAds;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.cheetah.CheetahAdHandler;
import com.obvizo.v2.data.ads.cheetah.CheetahAdItem;

public class WidgetLoaderCheetahMobile extends WidgetLoaderAds{

	public WidgetLoaderCheetahMobile(Context ctx, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
		super(ctx, widgetId, listener);
	}

	@Override
	public void selfInit() {
		CheetahAdItem cheetahAdItem = new CheetahAdItem(Settings.getGbsettingsAdsExternalAdnetworktype("mobpartner"));
		// Assigning the handler here is what lets buildGBWidgetItems request content; before this,
		// requests are skipped.
		adHandler = new CheetahAdHandler(cheetahAdItem, this);
	}
}
