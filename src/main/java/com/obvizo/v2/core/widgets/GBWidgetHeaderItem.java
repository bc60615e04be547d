package com.obvizo.v2.core.widgets;

/**
 * The header of a widget: its title, above its items
 */
public class GBWidgetHeaderItem extends GBWidgetItem {

	private boolean onlyVerticalMargins;

	private GBWidgetHeaderItem() {
	}

	// The header has margins above and below only, none on its sides
	public boolean isOnlyVerticalMargins() {
		return onlyVerticalMargins;
	}

	public static class Builder extends GBWidgetItem.Builder<GBWidgetHeaderItem> {

		public Builder(String widgetId, int type) {
			super(new GBWidgetHeaderItem(), widgetId, type);
		}

		public Builder setOnlyVerticalMargins(boolean onlyVerticalMargins) {
			itemBuilt.onlyVerticalMargins = onlyVerticalMargins;
			return this;
		}
	}
}
