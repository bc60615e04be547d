/*
 * Binds a header item to a WHeaderCell, whose font and colours come from the widget's UI
 * parameters and whose text is read from the widget settings on each bind. Margins and borders are
 * then applied from the same parameters.
 */
package com.obvizo.v2.core.widgets.header;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.GBWidgetHeaderItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;

/**
 * Shows a widget's header: its title
 */
public class GBWidgetHeaderIndicator extends WidgetBaseIndicator {

	public GBWidgetHeaderIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	@Override
	public GBWidgetHeaderItem getObjectData() {
		return (GBWidgetHeaderItem) super.getObjectData();
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WHeaderCell(context);
	}

	/**
	 * The cast holds because getUIParameters below builds WidgetCommonBaseUIParameters.
	 */
	@Override
	public void initCell(GBRecyclerViewHolder<View> holder, CommonListCellBaseUIParameters uiParameters) {
		((WHeaderCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) uiParameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int column) {
		super.refreshCell(holder, adapter, uiParameters, position, column);
		WHeaderCell cell = (WHeaderCell) holder.itemView;
		// The text comes from the widget's settings, looked up by widget id, rather than from the
		// header item.
		cell.getTitle().setText(WidgetsSettings.getGbsettingsWidgetsTitle(widgetItem.getWidgetId()));
		// Side margins are asked for only when the item isn't set to vertical margins only.
		manageMargins(cell, uiParameters, 0, 1, !getObjectData().isOnlyVerticalMargins());
		manageBorders(cell, uiParameters);
	}

	@Override
	public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
		return new WidgetCommonBaseUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
	}
}
