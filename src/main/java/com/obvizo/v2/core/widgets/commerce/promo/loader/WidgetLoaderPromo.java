/*
 * Builds the item list for a promo banner widget from its per-widget settings. buildGBWidgetItems
 * clears the inherited item list, reads whether an action button is shown and which banner link to
 * use, then adds a banner navigation item and, only when the button is on, a second item after it.
 * The button setting decides both whether tapping the banner opens its link and which item gets
 * the bottom margin. Listeners are notified once the list is rebuilt.
 */
package com.obvizo.v2.core.widgets.commerce.promo.loader;

import android.content.Context;
import android.view.View;

import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.commerce.promo.GBWidgetPromoNavigation;

import java.util.List;

/**
 * Loader specialized in the loading of Promo Banner widgets.
 * 
 *
 */
public class WidgetLoaderPromo extends WidgetLoader {
    
	public WidgetLoaderPromo(Context context, String widgetId,
			WidgetLoaderListener loadedListener) {
		super(context, widgetId, loadedListener);
	}

    @Override
	protected boolean applyTopBorderToHeader() {
		return false;
	}

    @Override
	public void selfInit() {
    }
    
    @Override
	public void buildGBWidgetItems() {
        // Clearing first keeps repeated calls from appending a second set of items.
        mWidgetItems.clear();
       
        // Read once and captured as final, so the click listener acts on the same setting the
        // items were built with.
        final boolean isButtonEnabled = WidgetsSettings.getGbsettingsWidgetsActionbuttonDisplay(mWidgetId);
        final GBLinkNavigationElement gbLinkNavigationElement = new GBLinkNavigationElement(WidgetsSettings.getGbsettingsWidgetsPromobanner(mWidgetId));
            
        // Banner item: opens the link itself only when no action button is displayed
        mWidgetItems.add(new GBWidgetPromoNavigation
                .Builder(mWidgetId, 88)
                    .setGBLinkNavigation(gbLinkNavigationElement)
                    .setParentWidgetSectionId(mParentSectionWidgetId)
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With the button enabled, tapping the banner does nothing here.
                            if (!isButtonEnabled) {
                                GBLinkNavigationController.openLinkNavigation(mContext, gbLinkNavigationElement.getLink(), false);
                            }
                        }
                    })
                    .setShoulApplyMarginTop(true)
                    .setShoulApplyMarginBottom(!isButtonEnabled)
                    .build());
        
        // Only one item gets the bottom margin: the banner when there is no button, otherwise this
        // second item.
        if (isButtonEnabled) {
                 mWidgetItems.add(new GBWidgetItem
                         .Builder(mWidgetId, 87)
                         .setShoulApplyMarginBottom(true)
                         .build());
        }

        // Called after both items are added, so listeners see the finished list.
        notifyDataRefreshed();
    }
}
