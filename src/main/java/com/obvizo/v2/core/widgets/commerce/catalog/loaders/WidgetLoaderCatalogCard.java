/*
 * Turns loaded variants into the list items of a one-column card widget. It keeps at most mNbItems
 * variants and builds one full-width variant item (type 78) for each. Tapping a card opens the
 * product detail screen with that variant, its product and the displayed list. After the cards it
 * adds a single footer: type 79 when the more button is enabled, otherwise type 81. Listeners are
 * told to refresh only once the list is complete.
 */
package com.obvizo.v2.core.widgets.commerce.catalog.loaders;

import android.content.Context;
import android.view.View;

import com.obvizo.v2.core.commerce.catalog.detail.activities.CatalogProductDetailActivity;
import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.commerce.catalog.WidgetLoaderContentCommerce;
import com.obvizo.v2.core.widgets.commerce.catalog.data.GBWidgetVariant;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderCatalogCard  extends WidgetLoaderContentCommerce {


    public WidgetLoaderCatalogCard(Context _ctx, String _blockId, WidgetLoader.WidgetLoaderListener _loadListener) {
        super(_ctx, _blockId, _loadListener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBVariant> _results) {

        // Copies the first mNbItems variants, or fewer if fewer arrived: 10 results with mNbItems
        // 4 give 4 cards. The copy is the list later handed to the detail screen.
        final List<GBVariant> indicators = new ArrayList<>(_results.subList(0, Math.min(_results.size(), mNbItems)));
        // Clearing first makes each call replace the previous items instead of appending to them.
        mWidgetItems.clear();

        boolean hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        boolean loadMore = WidgetsSettings.getGbsettingsWidgetsMorebuttonDisplay(mWidgetId);

        for (int i = 0; i < indicators.size(); i++) {

            final GBVariant resume = indicators.get(i);

            GBWidgetVariant.Builder builder = new GBWidgetVariant.Builder(mWidgetId, 78);
            builder.setVariant(resume);
            builder.setSpanWidth(1f);
            builder.setId(resume.getId());
            builder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
            // Only the first card gets a top border and top margin, and only when the header is
            // off. With a header on, no card gets either.
            builder.setShowBorderTop(i == 0 && !hasHeader);
            builder.setShowBorderBottom(false);
            builder.setShoulApplyMarginTop(i == 0 && !hasHeader);
            builder.setShoulApplyMarginBottom(false);
            builder.setShouldBeginUnderNavbar(isUnderNavbarEnabled(i));
            builder.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The listener captures this variant and the truncated list. The casts to
                    // AbsCommerceBaseModel read the ids of the variant and of its product.
                    final CatalogProductDetailActivity.ProductDetailsDataExtra extra = new CatalogProductDetailActivity.ProductDetailsDataExtra(((AbsCommerceBaseModel) resume).id, ((AbsCommerceBaseModel) resume.product).id, mParentSectionWidgetId).setVariants(indicators);
                    CatalogProductDetailActivity.startActivity(view.getContext(), extra);
                }
            });
            mWidgetItems.add(builder.build());
        }

        // Exactly one footer item is always added after the cards, even when the list is empty.
        if (loadMore) {
            GBWidgetItem.Builder builder = new GBWidgetItem.Builder<>(mWidgetId, 79);
            builder.setShoulApplyMarginBottom(true);
            mWidgetItems.add(builder.build());
        } else {
            GBWidgetItem.Builder builder = new GBWidgetItem.Builder<>(mWidgetId, 81);
            builder.setShoulApplyMarginTop(false);
            builder.setShoulApplyMarginBottom(true);
            mWidgetItems.add(builder.build());
        }

        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }

}
