/*
 * Ad widget loader whose selfInit builds a MobfoxAdItem from the ad network settings entry keyed
 * "mobfox". It pairs the item with a MobfoxHandler that reports back to this loader.
 */
package com.obvizo.v2.core.widgets.ads.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderAds;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.mobfox.MobfoxAdItem;
import com.obvizo.v2.data.ads.mobfox.MobfoxHandler;

public class WidgetLoaderMobfox extends WidgetLoaderAds{

	public WidgetLoaderMobfox(Context ctx, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
		super(ctx, widgetId, listener);
	}

	@Override
	public void selfInit() {
		MobfoxAdItem mobfoxAdItem = new MobfoxAdItem(Settings.getGbsettingsAdsExternalAdnetworktype("mobfox"));
		// Setting adHandler enables the content request in buildGBWidgetItems.
		adHandler = new MobfoxHandler(mobfoxAdItem, this);
	}
}
