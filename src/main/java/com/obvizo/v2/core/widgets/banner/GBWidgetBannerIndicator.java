/*
 * Binds a banner item to a WBannerCell whose inner list is driven by a horizontal WidgetsAdapter,
 * so the banner's own items go through the same type switch as the section's items. Each refresh
 * sizes the inner list, reloads its items, sets the swipe effect, shows or hides the pager dots
 * and then applies margins.
 */
package com.obvizo.v2.core.widgets.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.adapters.WidgetsAdapter;

/**
 * Shows a banner (item type 20): its items side by side in a horizontal strip, swiped as a pager when the banner says so
 */
public class GBWidgetBannerIndicator extends WidgetBaseIndicator {

	public GBWidgetBannerIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	@Override
	public GBWidgetBannerItem getObjectData() {
		return (GBWidgetBannerItem) super.getObjectData();
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WBannerCell(context);
	}

	/**
	 * The cast holds because getUIParameters below builds WidgetCommonBaseUIParameters.
	 */
	@Override
	public void initCell(GBRecyclerViewHolder<View> holder, CommonListCellBaseUIParameters uiParameters) {
		((WBannerCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) uiParameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int column) {
		super.refreshCell(holder, adapter, uiParameters, position, column);
		WBannerCell cell = (WBannerCell) holder.itemView;
		GBWidgetBannerItem banner = getObjectData();

		// The height is set from the banner on every bind, because a recycled cell may still carry
		// the height of another banner.
		ViewGroup.LayoutParams params = cell.getList().getLayoutParams();
		params.height = banner.getWidgetHeight();
		cell.getList().setLayoutParams(params);

		// A banner's cell shows only that banner (its widget's): its items' adapter is kept, the pager dots follow it
		WidgetsAdapter itemsAdapter = (WidgetsAdapter) cell.getList().getGBAdapter();
		// The inner adapter is created once per cell and then reused; later binds replace its
		// items with isNewList true instead of appending, so a recycled cell doesn't keep a
		// previous banner's items.
		if (itemsAdapter == null) {
			itemsAdapter = new WidgetsAdapter(holder.itemView.getContext(), uiParameters.mSectionId, true);
			cell.getList().setGBAdapter(itemsAdapter);
		}
		itemsAdapter.addListData(banner.getWidgetItemsList(), true);
		cell.getList().setSwipeHorizontalEffect(banner.getSwipeHorizontalEffect());

		if (banner.isDisplayPagerIndicator()) {
			// The dots take the title font colour; the second colour passed is that same colour
			// run through addOpacity with 0.5f.
			int dotsColor = uiParameters.mTitleFont.getColor();
			cell.getPagerDots().setRecyclerView(cell.getList(), PagerBaseIndicatorDots.IndicatorDotDesignType.DESIGN_EMPTY_RING_INSIDE_DOT,
					dotsColor, UiUtils.addOpacity(dotsColor, 0.5f));
			cell.getPagerDots().setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so a banner without dots leaves no empty space for them.
			cell.getPagerDots().setVisibility(View.GONE);
		}

		// Side margins are asked for only when the banner isn't limited to vertical margins.
		manageMargins(cell, uiParameters, 0, 1, !banner.isOnlyVerticalMargin());
	}

	@Override
	public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
		return new WidgetCommonBaseUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
	}
}
