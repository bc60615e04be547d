package com.obvizo.v2.core.widgets.navigation.data;

import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * A widget item showing an element of a navigation widget (its title, description, image and button)
 */
public class GBWidgetListNavigation extends GBWidgetItem {

	private GBLinkNavigationElement gbLinkNavigation;

	private GBWidgetListNavigation() {
	}

	public GBLinkNavigationElement getGbLinkNavigation() {
		return gbLinkNavigation;
	}

	// ------------
	// -- Builder
	// ------------

	public static class Builder extends GBWidgetItem.Builder<GBWidgetListNavigation> {

		public Builder(String widgetId, int type) {
			super(new GBWidgetListNavigation(), widgetId, type);
		}

		public Builder setGBLinkNavigation(GBLinkNavigationElement gbLinkNavigation) {
			itemBuilt.gbLinkNavigation = gbLinkNavigation;
			return this;
		}
	}
}
