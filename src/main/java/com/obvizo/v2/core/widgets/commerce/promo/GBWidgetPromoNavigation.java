/*
 * Promo widget item that can only be created through its nested Builder, which hands a fresh
 * instance plus the widget id and type to the base builder and forwards a navigation link to the
 * item's setter, returning itself for chaining.
 */
package com.obvizo.v2.core.widgets.commerce.promo;

import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * WidgetItem. For a standard Promo Banner widget
 * 
 *
 */
public class GBWidgetPromoNavigation extends GBWidgetItem {

    public void setGbLinkNavigation(GBLinkNavigationElement gbLinkNavigation) {
    }

    /**
     * GBWidgetPromoNavigation.Builder class
     */
    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int widgetType) {
            // The private constructor is reachable here because Builder is nested;
            // setGBLinkNavigation later casts itemBuilt back to this type.
            super(new GBWidgetPromoNavigation(), widgetId, widgetType);
        }
        
        public Builder setGBLinkNavigation(GBLinkNavigationElement gbLinkNavigation) {
            ((GBWidgetPromoNavigation) itemBuilt).setGbLinkNavigation(gbLinkNavigation);
            return this;            
        }
        
    }
    
    /**
     * Constructor made private on purpose. Use the Builder instead
     */
    private GBWidgetPromoNavigation() {
    }
}
