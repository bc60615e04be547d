/*
 * Connects a promo widget item to RecyclerView cells that show a WPromoButton. getViewCell creates
 * the bare view, getUIParameters loads the settings for this widget id, and initCell applies them.
 * initCell also turns on a single border side, wires the button click to open the promo banner
 * link, and sets the margins. initCell expects the holder's view to come from getViewCell and the
 * parameters to be PromoButtonUIparams, or its casts throw.
 */
package com.obvizo.v2.core.widgets.commerce.promo.indicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.commerce.promo.views.WPromoButton;

/**
 * Indicator.
 * Used in compliance with a RecyclerView
 * 
 */
public class GBWidgetPromoButtonIndicator extends WidgetBaseIndicator {
  
    public GBWidgetPromoButtonIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }
    
    /**
     * Called when the indicator is asking the creation of a new View
     */
    public View getViewCell(Context context, ViewGroup parent) {
        return new WPromoButton(context);
    }

    /**
     * Called when the indicator is asking to initialize the view's content
     */
    public void initCell(GBRecyclerViewHolder<View> holder, CommonListCellBaseUIParameters uiParametersObject) {
        final WPromoButton cell = ((WPromoButton) holder.itemView);
        cell.initUI((WPromoButton.PromoButtonUIparams) uiParametersObject);
        cell.showBorders(false, false, false, true);
        cell.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is read from settings when the button is tapped, not when the cell is
                // bound, so a tap uses the settings current at that moment.
                GBLinkNavigationElement link = new GBLinkNavigationElement(WidgetsSettings.getGbsettingsWidgetsPromobanner(widgetItem.getWidgetId()));
                GBLinkNavigationController.openLinkNavigation(cell.getContext(), link.getLink(), false); 
            }
        });
        manageMargins(cell, uiParametersObject, 0, 1, false);
    }

    /**
     * Returns the UI parameters needed by the widget cells
     * 
     * @param sectionId
     * @return
     */
    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
        WPromoButton.PromoButtonUIparams uiParams = new WPromoButton.PromoButtonUIparams();
        // The typed generateWidgetParameters_2 is called directly so the result is a
        // PromoButtonUIparams, which is the type initCell casts to.
        uiParams.generateWidgetParameters_2(sectionId, widgetItem.getWidgetId());
        return uiParams;
    }  
    

}
