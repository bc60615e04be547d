package com.obvizo.v2.core.widgets.commerce.promo.indicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.commerce.promo.views.WPromoCell;

/**
 * Indicator.
 * Used in compliance with a RecyclerView
 * 
 *
 */
public class GBWidgetPromoBannerIndicator extends WidgetBaseIndicator {

    public GBWidgetPromoBannerIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }
    
    /**
     * Called when the indicator is asking the creation of a new View
     */
    public View getViewCell(Context context, ViewGroup parent) {
        return new WPromoCell(context);
    }

    /**
     * Called when the indicator is asking to initialize the view's content
     */
    public void initCell(GBRecyclerViewHolder<View> holder, CommonListCellBaseUIParameters uiParametersObject) {
        WPromoCell view = ((WPromoCell) holder.itemView);
        view.initUI((WPromoCell.PromoCellUIparams) uiParametersObject);
        manageMargins(view, uiParametersObject, 0, 1, false);
    }

    /**
     * Returns the UI parameters needed by the widget cells
     * 
     * @param sectionId
     * @return
     */
    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
        WPromoCell.PromoCellUIparams uiParams = new WPromoCell.PromoCellUIparams();
        uiParams.generateWidgetParameters_2(sectionId, widgetItem.getWidgetId());
        return uiParams;
    }  
    
}
