/*
 * Builds a widget that groups its variants inside a single banner item rather than listing them
 * directly. Up to mNbItems variants each become a type 84 item, marked first or last, whose click
 * opens the product detail screen. These are collected separately and passed to one type 20
 * GBWidgetBannerItem with wrap-content height. A type 82 item with a top margin comes before the
 * banner when the header is off, and a type 79 or 81 footer always comes last.
 */
package com.obvizo.v2.core.widgets.commerce.catalog.loaders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.commerce.catalog.detail.activities.CatalogProductDetailActivity;
import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.commerce.catalog.WidgetLoaderContentCommerce;
import com.obvizo.v2.core.widgets.commerce.catalog.data.GBWidgetVariant;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderCatalogGridBanner extends WidgetLoaderContentCommerce {


    public WidgetLoaderCatalogGridBanner(Context _ctx, String _blockId, WidgetLoader.WidgetLoaderListener _loadListener) {
        super(_ctx, _blockId, _loadListener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBVariant> items) {

        // Truncates to the first mNbItems variants; this copy is also the list sent to the detail
        // screen.
        final List<GBVariant> indicators = new ArrayList<>(items.subList(0, Math.min(items.size(), mNbItems)));

        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;
        boolean hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        boolean loadMore = WidgetsSettings.getGbsettingsWidgetsMorebuttonDisplay(mWidgetId);

        // These items never enter mWidgetItems themselves; they only reach the screen through the
        // banner item built below.
        List<GBWidgetItem> subWidgets = new ArrayList<>();

        for (int i = 0; i < indicators.size(); i++) {

            if (indicators.get(i) instanceof GBVariant) {

                final GBVariant resume = indicators.get(i);

                GBWidgetVariant.Builder builder = new GBWidgetVariant.Builder(mWidgetId, 84);
                builder.setVariant(resume);
                builder.setId(resume.id);
                builder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
                // First and last flags refer to positions in the truncated list: with 3 variants,
                // index 0 is first and index 2 is last.
                builder.setIsLastItem(i == (indicators.size() - 1));
                builder.setIsFirstItem(i == 0);
                builder.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        final CatalogProductDetailActivity.ProductDetailsDataExtra extra = new CatalogProductDetailActivity.ProductDetailsDataExtra(((AbsCommerceBaseModel) resume).id, ((AbsCommerceBaseModel) resume.product).id, mParentSectionWidgetId).setVariants(indicators);
                        CatalogProductDetailActivity.startActivity(view.getContext(), extra);
                    }
                });
                subWidgets.add(builder.build());
            }
        }
        if (!hasHeader) {
            GBWidgetItem.Builder builder = new GBWidgetItem.Builder<>(mWidgetId, 82);
            builder.setShoulApplyMarginTop(true);
            mWidgetItems.add(builder.build());

        }
        // With no variants the banner is skipped, leaving only the optional type 82 item and the
        // footer.
        if (subWidgets.isEmpty() == false) {
            GBWidgetBannerItem.Builder builder = new GBWidgetBannerItem.Builder(mWidgetId, 20);
            builder.setWidgetItemsList(subWidgets);
            builder.setWidgetHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // The banner's id is the widget id plus a suffix, so "w1" gives "w1_BANNER", one
            // banner per widget.
            builder.setId(mWidgetId + "_BANNER");
            builder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
            mWidgetItems.add(builder.build());
        }


        if (!loadMore) {
            GBWidgetItem.Builder builder = new GBWidgetItem.Builder<>(mWidgetId, 81);
            builder.setShoulApplyMarginBottom(true);
            mWidgetItems.add(builder.build());
        } else {
            GBWidgetItem.Builder builder = new GBWidgetItem.Builder<>(mWidgetId, 79);
            builder.setShoulApplyMarginBottom(true);
            mWidgetItems.add(builder.build());
        }

        // Listeners are notified only after the banner and footer are both in place.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }


}
