/*
 * Widget item holding one GBVariant. The private constructor means instances come only from the
 * nested Builder, which hands a new empty item to GBWidgetItem.Builder and fills the variant.
 */
package com.obvizo.v2.core.widgets.commerce.catalog.data;

import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.widgets.GBWidgetItem;

public class GBWidgetVariant extends GBWidgetItem {
    GBVariant gbVariant;

    private GBWidgetVariant(){}

    public GBVariant getVariant() {
        return gbVariant;
    }

    public void setVariant(GBVariant variant) {
        this.gbVariant = variant;
    }

    // ------------
    // -- Builder
    // ------------

    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String feedWidgetId, int structurePosition) {
            super(new GBWidgetVariant(), feedWidgetId, structurePosition);
        }

        /**
         * The cast holds because this builder's constructor always passes a GBWidgetVariant to the
         * base builder. Returning this allows chained calls.
         */
        public Builder setVariant(GBVariant variant) {
            ((GBWidgetVariant)this.itemBuilt).setVariant(variant);
            return this;
        }
    }
}
