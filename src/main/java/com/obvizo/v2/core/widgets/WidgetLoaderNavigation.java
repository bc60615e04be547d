package com.obvizo.v2.core.widgets;

import android.content.Context;

/**
 * A loader of a navigation widget: its items are the elements of its settings, no content is fetched
 */
public abstract class WidgetLoaderNavigation extends WidgetLoader {

	protected boolean mHeaderOnlyVerticalMargins = false;

	public WidgetLoaderNavigation(Context context, String widgetId, WidgetLoaderListener listener) {
		super(context, widgetId, listener);
	}

	@Override
	public void selfInit() {
	}

	// The widget may have a header
	protected boolean allowHeader() {
		return false;
	}

	@Override
	protected void notifyDataRefreshed() {
		if (allowHeader() && WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId) && !mWidgetItems.isEmpty()) {
			addHeaderWidgetItem(mHeaderOnlyVerticalMargins);
		}
		super.notifyDataRefreshed();
	}
}
