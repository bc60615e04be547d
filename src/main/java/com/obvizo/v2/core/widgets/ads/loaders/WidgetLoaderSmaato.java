/*
 * Ad widget loader whose selfInit builds a SmaatoItem from the ad network settings entry keyed
 * "smaato". It pairs the item with a SmaatoHandler that calls this loader back.
 */
package com.obvizo.v2.core.widgets.ads.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderAds;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.smaato.SmaatoHandler;
import com.obvizo.v2.data.ads.smaato.SmaatoItem;

public class WidgetLoaderSmaato extends WidgetLoaderAds{

	public WidgetLoaderSmaato(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
		super(context, widgetId, listener);
	}

	@Override
	public void selfInit() {
		SmaatoItem smaatoAdItem = new SmaatoItem(Settings.getGbsettingsAdsExternalAdnetworktype("smaato"));
		// This loader is the listener, so didGetBanner receives the handler's banner view.
		adHandler = new SmaatoHandler (smaatoAdItem, this);
	}
}
