/*
 * Builds the spacer cell placed between widget rows, as a plain WCatalogEmpty view. initCell
 * applies margins chosen by the widget's template, then uses the TypeView given at construction to
 * pick the borders. The two separator types show only a bottom or only a top border and fix the
 * spacer height to the grid's between-cells dimension. The EMPTY type hides every border and
 * leaves the height as it is. UI parameters are generated per block id and this item's widget id.
 */
package com.obvizo.v2.core.widgets.commerce.catalog.indicators;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.commerce.catalog.views.WCatalogEmpty;
import com.ouacom.fosodexo.R;

public class GBWidgetEmptyIndicator extends WidgetBaseIndicator {

    private TypeView typeView;

    public GBWidgetEmptyIndicator(GBWidgetItem indicator, TypeView typeView) {
        super(indicator);
        this.typeView = typeView;
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String blockId) {

        return new WidgetCommonBaseUIParameters().generateWidgetParameters(blockId, widgetItem.getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WCatalogEmpty(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<View> cellWrapper, CommonListCellBaseUIParameters cellUIParams) {

        // The cast only holds because getViewCell creates every view of this cell as a
        // WCatalogEmpty.
        WCatalogEmpty item = (WCatalogEmpty) cellWrapper.itemView;
        item.initUI((WidgetCommonBaseUIParameters) cellUIParams);

        Resources res = cellWrapper.getView().getResources();
        int paddingValue = res.getDimensionPixelSize(R.dimen.commerce_list_grid_between_cells_space);

        // Templates 11 and 4 get the margin call with its last flag false; every other template
        // passes true.
        if (WidgetsSettings.getGbsettingsWidgetsTemplate(widgetItem.getWidgetId()) == 11
                || WidgetsSettings.getGbsettingsWidgetsTemplate(widgetItem.getWidgetId()) == 4) {
            manageMargins(item, cellUIParams, 0, 1, false);
        } else {
            manageMargins(item, cellUIParams, 0, 1, true);
        }

        if (typeView == TypeView.SEPARATOR_BOTTOM) {
            manageBorders(item, cellUIParams, 0, 1);
            item.showBorders(false, false, false, true);
            // The spacer's layout params are cast to RelativeLayout params, so the spacer view
            // must sit directly inside a RelativeLayout or this throws.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) item.getEmpty().getLayoutParams();
            params.height = paddingValue;
            item.getEmpty().setLayoutParams(params);
        } else if (typeView == TypeView.SEPARATOR_TOP) {
            manageBorders(item, cellUIParams, 0, 1);
            item.showBorders(false, true, false, false);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) item.getEmpty().getLayoutParams();
            params.height = paddingValue;
            item.getEmpty().setLayoutParams(params);
        } else if (typeView == TypeView.EMPTY) {
            item.showBorders(false, false, false, false);
        }
    }

    public enum TypeView {
        SEPARATOR_BOTTOM,
        EMPTY,
        SEPARATOR_TOP,
    }
}
