package com.obvizo.v2.core.widgets;

import android.view.View;

/**
 * An item of a widget: one cell of the widgets' list, made by the widget's loader with a Builder.
 * Its type tells the indicator that shows it (see WidgetsAdapter).
 */
public class GBWidgetItem {

	private String widgetId;
	private int type;
	private String id;
	private float spanWidth = 1f;
	private String parentWidgetSectionId;
	private boolean showBorderTop;
	private boolean showBorderBottom;
	private boolean shouldApplyMarginTop;
	private boolean shouldApplyMarginBottom;
	private boolean shouldBeginUnderNavbar;
	private View.OnClickListener clickListener;
	private boolean isFirstItem;
	private boolean isLastItem;

	protected GBWidgetItem() {
	}

	public String getWidgetId() {
		return widgetId;
	}

	public int getType() {
		return type;
	}

	// The part of a row taken by the item (1 = the whole row, 0.5 = half of it)
	public float getSpanWidth() {
		return spanWidth;
	}

	public boolean showBorderTop() {
		return showBorderTop;
	}

	public boolean showBorderBottom() {
		return showBorderBottom;
	}

	public boolean shouldApplyMarginTop() {
		return shouldApplyMarginTop;
	}

	public boolean shouldApplyMarginBottom() {
		return shouldApplyMarginBottom;
	}

	// The item is drawn from the top of the screen, under the section's navbar
	public boolean shouldBeginUnderNavbar() {
		return shouldBeginUnderNavbar;
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	public boolean isFirstItem() {
		return isFirstItem;
	}

	public boolean isLastItem() {
		return isLastItem;
	}

	// ------------
	// -- Builder
	// ------------

	public static class Builder<T extends GBWidgetItem> {

		protected T itemBuilt;

		@SuppressWarnings("unchecked")
		public Builder(String widgetId, int type) {
			this((T) new GBWidgetItem(), widgetId, type);
		}

		protected Builder(T item, String widgetId, int type) {
			itemBuilt = item;
			item().widgetId = widgetId;
			item().type = type;
		}

		public Builder<T> setSpanWidth(float spanWidth) {
			item().spanWidth = spanWidth;
			return this;
		}

		public Builder<T> setId(String id) {
			item().id = id;
			return this;
		}

		public Builder<T> setParentWidgetSectionId(String parentWidgetSectionId) {
			item().parentWidgetSectionId = parentWidgetSectionId;
			return this;
		}

		public Builder<T> setShowBorderTop(boolean showBorderTop) {
			item().showBorderTop = showBorderTop;
			return this;
		}

		public Builder<T> setShowBorderBottom(boolean showBorderBottom) {
			item().showBorderBottom = showBorderBottom;
			return this;
		}

		public Builder<T> setShoulApplyMarginTop(boolean shouldApplyMarginTop) {
			item().shouldApplyMarginTop = shouldApplyMarginTop;
			return this;
		}

		public Builder<T> setShoulApplyMarginBottom(boolean shouldApplyMarginBottom) {
			item().shouldApplyMarginBottom = shouldApplyMarginBottom;
			return this;
		}

		public Builder<T> setShouldBeginUnderNavbar(boolean shouldBeginUnderNavbar) {
			item().shouldBeginUnderNavbar = shouldBeginUnderNavbar;
			return this;
		}

		public Builder<T> setClickListener(View.OnClickListener clickListener) {
			item().clickListener = clickListener;
			return this;
		}

		public Builder<T> setIsFirstItem(boolean isFirstItem) {
			item().isFirstItem = isFirstItem;
			return this;
		}

		public Builder<T> setIsLastItem(boolean isLastItem) {
			item().isLastItem = isLastItem;
			return this;
		}

		// The item built, seen as a GBWidgetItem (its fields are private to GBWidgetItem)
		private GBWidgetItem item() {
			return itemBuilt;
		}

		public T build() {
			return itemBuilt;
		}
	}
}
