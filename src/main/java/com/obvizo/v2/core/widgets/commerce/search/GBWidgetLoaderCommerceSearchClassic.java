/*
 * Loader for the standalone commerce search widget. buildGBWidgetItems rebuilds the item list from
 * scratch, adds a header item when the widget's settings enable one, then adds a single search
 * item. The search item's top margin and top border depend on whether a header exists. The loader
 * then notifies listeners.
 */
package com.obvizo.v2.core.widgets.commerce.search;

import android.content.Context;

import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;

public class GBWidgetLoaderCommerceSearchClassic extends WidgetLoader {


    public GBWidgetLoaderCommerceSearchClassic(Context context, String widgetId, WidgetLoaderListener widgetLoaderListener) {
        super(context, widgetId, widgetLoaderListener);
        // Set after the base constructor, so it overrides any default the base assigns.
        mStandalone = true;
    }




    ////////////////  Implementation

    @Override
    public void selfInit() {
    }

    @Override
    public void buildGBWidgetItems() {

        // Clearing first keeps repeated builds from duplicating items.
        mWidgetItems.clear();

        boolean hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        if (hasHeader) {
            addHeaderWidgetItem(true);
        }



        GBWidgetItem.Builder itemBuilder = new GBWidgetItem.Builder<>(mWidgetId, 86);
        itemBuilder.setSpanWidth(1);
        itemBuilder.setId(mWidgetId);
        itemBuilder.setParentWidgetSectionId(mParentSectionWidgetId);
        itemBuilder.setShouldBeginUnderNavbar(false);
        // With a header, the header sits on top and carries the top border (applyTopBorderToHeader
        // returns true). The search item then gets no top margin or border. Without a header, the
        // search item takes both.
        itemBuilder.setShoulApplyMarginTop(!hasHeader);
        itemBuilder.setShoulApplyMarginBottom(true);
        itemBuilder.setShowBorderTop(!hasHeader);
        itemBuilder.setShowBorderBottom(true);
        mWidgetItems.add(itemBuilder.build());

        // Listeners are told only after the list is fully rebuilt.
        notifyDataRefreshed();


    }


    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }

}
