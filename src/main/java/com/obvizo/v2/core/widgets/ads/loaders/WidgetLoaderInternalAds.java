/*
 * Ad widget loader that configures its handler from the widget's own campaign id in
 * WidgetsSettings, looked up by mWidgetId. The other loaders instead read a shared ad network
 * settings entry.
 */
package com.obvizo.v2.core.widgets.ads.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderAds;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.data.ads.internal.InternalAdItem;
import com.obvizo.v2.data.ads.internal.InternalHandler;

public class WidgetLoaderInternalAds extends WidgetLoaderAds{

	public WidgetLoaderInternalAds(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
		super(context, widgetId, listener);
	}

	@Override
	public void selfInit() {
		InternalAdItem internalAdItem = new InternalAdItem(WidgetsSettings.getGbsettingsWidgetsCampainAndroidId(mWidgetId));
		// The loader listens to its own handler, so a returned banner replaces this widget's
		// items.
		adHandler = new InternalHandler(internalAdItem, this);
	}
	
}
