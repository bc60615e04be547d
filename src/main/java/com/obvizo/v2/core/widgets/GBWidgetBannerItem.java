/*
 * Holds the child items of a banner widget and how they are laid out. The class can only be made
 * through its Builder, which passes a new instance to GBWidgetItem.Builder and writes the fields
 * directly. Unset fields keep their defaults: an empty list, WRAP_CONTENT height, no pager
 * indicator, side margins kept, and swipe effect NONE.
 */
package com.obvizo.v2.core.widgets;

import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget item holding other items, shown side by side in a horizontal strip (or a pager) of the given height.
 */
public class GBWidgetBannerItem extends GBWidgetItem {

	/**
	 * The children in display order.
	 */
	private List<GBWidgetItem> widgetItemsList = new ArrayList<>();
	private int widgetHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	private boolean displayPagerIndicator;
	private boolean onlyVerticalMargin;
	private GBRecyclerView.SwipeHorizontalEffect swipeHorizontalEffect = GBRecyclerView.SwipeHorizontalEffect.NONE;

	/**
	 * Private, so the nested Builder is the only way to make one.
	 */
	private GBWidgetBannerItem() {
	}

	public List<GBWidgetItem> getWidgetItemsList() {
		return widgetItemsList;
	}

	// In pixels, or ViewGroup.LayoutParams.WRAP_CONTENT
	public int getWidgetHeight() {
		return widgetHeight;
	}

	public boolean isDisplayPagerIndicator() {
		return displayPagerIndicator;
	}

	// The banner has margins above and below only, none on its sides
	public boolean isOnlyVerticalMargin() {
		return onlyVerticalMargin;
	}

	public GBRecyclerView.SwipeHorizontalEffect getSwipeHorizontalEffect() {
		return swipeHorizontalEffect;
	}

	// ------------
	// -- Builder
	// ------------

	public static class Builder extends GBWidgetItem.Builder<GBWidgetBannerItem> {

		public Builder(String widgetId, int type) {
			super(new GBWidgetBannerItem(), widgetId, type);
		}

		public Builder setWidgetItemsList(List<GBWidgetItem> widgetItemsList) {
			// The list is held as given, not copied; later changes by the caller show in the
			// banner, and null replaces the default empty list.
			itemBuilt.widgetItemsList = widgetItemsList;
			return this;
		}

		/**
		 * Either a pixel height or WRAP_CONTENT.
		 */
		public Builder setWidgetHeight(int widgetHeight) {
			itemBuilt.widgetHeight = widgetHeight;
			return this;
		}

		public Builder setDisplayPagerIndicator(boolean displayPagerIndicator) {
			itemBuilt.displayPagerIndicator = displayPagerIndicator;
			return this;
		}

		public Builder setOnlyVerticalMargin(boolean onlyVerticalMargin) {
			itemBuilt.onlyVerticalMargin = onlyVerticalMargin;
			return this;
		}

		public Builder setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect swipeHorizontalEffect) {
			itemBuilt.swipeHorizontalEffect = swipeHorizontalEffect;
			return this;
		}
	}
}
