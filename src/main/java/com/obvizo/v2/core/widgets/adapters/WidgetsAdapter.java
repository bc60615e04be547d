/*
 * Turns a section's widget items into list rows and lays them out either as a two-column grid or
 * as a single horizontal strip. addListData passes each GBWidgetItem through getIndicator, a
 * switch on the item's numeric type that builds the matching indicator. It then hands the
 * indicators to the base adapter in the order of the items. Items whose type has no case are
 * dropped, so the shown list can be shorter than the one given. The horizontal flag, fixed at
 * construction, decides the orientation, the column count and the layout-manager kind together, so
 * the three always agree.
 */
package com.obvizo.v2.core.widgets.adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.ads.indicators.GBWidgetAdsIndicator;
import com.obvizo.v2.core.widgets.banner.GBWidgetBannerIndicator;
import com.obvizo.v2.core.widgets.commerce.catalog.indicators.GBWidgetCatalogButtonIndicator;
import com.obvizo.v2.core.widgets.commerce.catalog.indicators.GBWidgetCatalogCardIndicator;
import com.obvizo.v2.core.widgets.commerce.catalog.indicators.GBWidgetCatalogGridBannerIndicator;
import com.obvizo.v2.core.widgets.commerce.catalog.indicators.GBWidgetCatalogGridIndicator;
import com.obvizo.v2.core.widgets.commerce.catalog.indicators.GBWidgetCatalogSlideshowIndicator;
import com.obvizo.v2.core.widgets.commerce.catalog.indicators.GBWidgetEmptyIndicator;
import com.obvizo.v2.core.widgets.commerce.navigation.indicators.GBWidgetCommerceBannerNavigationSlideshowIndicator;
import com.obvizo.v2.core.widgets.commerce.promo.indicator.GBWidgetPromoBannerIndicator;
import com.obvizo.v2.core.widgets.commerce.promo.indicator.GBWidgetPromoButtonIndicator;
import com.obvizo.v2.core.widgets.commerce.search.GBWidgetCommerceSearchClassicIndicator;
import com.obvizo.v2.core.widgets.header.GBWidgetHeaderIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The widgets' items of a section: a grid of 2 columns (an item takes its span width of a row),
 * or, inside a banner, a horizontal strip.
 */
public class WidgetsAdapter extends GBBaseRecyclerAdapter<GBWidgetItem> {

	/**
	 * Set once in the constructor and read by getGBColumnsCount and getLayoutManagerType, so a
	 * horizontal adapter is always one linear column and a vertical one always a two-column grid.
	 */
	private final boolean mHorizontal;

	// horizontal: the strip of a banner's items, else the section's grid
	public WidgetsAdapter(Context context, String sectionId, boolean horizontal) {
		// The base configs get the same choice as the field: HORIZONTAL for a banner's strip,
		// VERTICAL for the section's grid.
		super(context, new GBBaseAdapterConfigs.Builder()
				.setLayoutManagerOrientation(horizontal ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL).build(), sectionId);
		mHorizontal = horizontal;
	}

	@Override
	public void addListData(List<GBWidgetItem> listData, boolean isNewList) {
		List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
		for (GBWidgetItem item : listData) {
			// getIndicator gives null for an unknown type, and skipping it keeps nulls out of the
			// list: types 20, 999, 75 give two indicators, banner then ads.
			GBRecyclerViewIndicator indicator = getIndicator(item);
			if (indicator != null) {
				indicators.add(indicator);
			}
		}
		// isNewList is passed through unchanged; the banner cell always passes true, so each
		// rebind replaces its strip's rows.
		addGBListIndicators(indicators, isNewList);
	}

	// The indicator showing an item, by its type; null for an unknown type
	public static GBRecyclerViewIndicator getIndicator(GBWidgetItem item) {
		// Each case builds a fresh indicator around the same item; cases 81 to 83 share
		// GBWidgetEmptyIndicator and differ only by its TypeView, and 94 asks for the BIG_SLIDE
		// view.
		switch (item.getType()) {
			case WidgetLoader.TYPE_HEADER:
				return new GBWidgetHeaderIndicator(item);
			case 20:
				return new GBWidgetBannerIndicator(item);
			case 75:
				return new GBWidgetAdsIndicator(item);
			case 78:
				return new GBWidgetCatalogCardIndicator(item);
			case 79:
				return new GBWidgetCatalogButtonIndicator(item);
			case 80:
				return new GBWidgetCatalogGridIndicator(item);
			case 81:
				return new GBWidgetEmptyIndicator(item, GBWidgetEmptyIndicator.TypeView.SEPARATOR_BOTTOM);
			case 82:
				return new GBWidgetEmptyIndicator(item, GBWidgetEmptyIndicator.TypeView.SEPARATOR_TOP);
			case 83:
				return new GBWidgetEmptyIndicator(item, GBWidgetEmptyIndicator.TypeView.EMPTY);
			case 84:
				return new GBWidgetCatalogGridBannerIndicator(item);
			case 85:
				return new GBWidgetCatalogSlideshowIndicator(item);
			case 86:
				return new GBWidgetCommerceSearchClassicIndicator(item);
			case 87:
				return new GBWidgetPromoButtonIndicator(item);
			case 88:
				return new GBWidgetPromoBannerIndicator(item);
			case 94:
				return new GBWidgetCommerceBannerNavigationSlideshowIndicator(item, GBWidgetCommerceBannerNavigationSlideshowIndicator.TypeView.BIG_SLIDE);
			// Any other type gives null, and addListData then leaves the item out without any log.
			default:
				return null;
		}
	}

	@Override
	public int getGBColumnsCount() {
		// Must match getLayoutManagerType: one column for the linear strip, two for the grid.
		return mHorizontal ? 1 : 2;
	}

	@Override
	public GBRecyclerLayoutManagerType getLayoutManagerType() {
		return mHorizontal ? GBRecyclerLayoutManagerType.LINEAR_LAYOUT : GBRecyclerLayoutManagerType.GRID_LAYOUT;
	}
}
