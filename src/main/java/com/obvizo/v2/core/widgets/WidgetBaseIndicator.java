package com.obvizo.v2.core.widgets;

import android.view.View;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

import java.util.Arrays;

/**
 * Shows a widget item. Its UI parameters are the widget's: the indicators of one class share them (and their cells)
 * only within one widget.
 */
public abstract class WidgetBaseIndicator extends GBRecyclerViewIndicator<View, GBWidgetItem, CommonListCellBaseUIParameters> {

	protected GBWidgetItem widgetItem;

	public WidgetBaseIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
		this.widgetItem = widgetItem;
		// The width is a fraction of a row: 0.5 in a 4-column row spans 2 columns.
		setViewWidth(widgetItem.getSpanWidth());
	}

	@Override
	public Object getUIParametersKey() {
		// List equality is by element, so cells of one class share parameters only within one
		// widget id.
		return Arrays.asList(getClass(), widgetItem.getWidgetId());
	}

	// The item's click, and the place of a cell that may begin under the navbar
	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int column) {
		// Cleared when absent because a recycled holder would keep the previous item's listener.
		if (widgetItem.getClickListener() != null) {
			holder.itemView.setOnClickListener(widgetItem.getClickListener());
		} else {
			holder.itemView.setOnClickListener(null);
		}
		if (holder.itemView instanceof WidgetUnderNavbarCommonCell) {
			WidgetUnderNavbarCommonCell cell = (WidgetUnderNavbarCommonCell) holder.itemView;
			// The section is set before the mode is chosen.
			cell.setSectionId(uiParameters.mSectionId);
			if (widgetItem.shouldBeginUnderNavbar()) {
				cell.initUnderNavbarMode();
			} else {
				cell.initStandardMode();
			}
		}
	}

	/**
	 * The space around the cell: above and below as its item says, on its sides in the first and last columns
	 * @param column the cell's column in its row
	 * @param nbColumns the columns of a row
	 * @param withHorizontalMargins false: no space on the sides
	 */
	protected void manageMargins(View cell, CommonListCellBaseUIParameters uiParameters, int column, int nbColumns, boolean withHorizontalMargins) {
		WidgetCommonBaseUIParameters params = (WidgetCommonBaseUIParameters) uiParameters;
		// Width 0.5 with 4 columns spans 2: the cell in column 2 gives 2 + 2 >= 4 and is last, the
		// one in column 0 is not.
		boolean lastColumn = column + Math.round(getViewWidth() * nbColumns) >= nbColumns;
		cell.setPadding(withHorizontalMargins && column == 0 ? params.mMarginLeft : 0,
				widgetItem.shouldApplyMarginTop() ? params.mMarginTop : 0,
				withHorizontalMargins && lastColumn ? params.mMarginRight : 0,
				widgetItem.shouldApplyMarginBottom() ? params.mMarginBottom : 0);
	}

	// The borders of the cell: above and below as its item says, on its left between columns
	protected void manageBorders(View cell, CommonListCellBaseUIParameters uiParameters, int column, int nbColumns) {
		((WidgetCommonCell) cell).showBorders(column > 0, widgetItem.showBorderTop(), false, widgetItem.showBorderBottom());
	}

	/**
	 * One column at column 0: the left border is never shown.
	 */
	protected void manageBorders(View cell, CommonListCellBaseUIParameters uiParameters) {
		manageBorders(cell, uiParameters, 0, 1);
	}
}
