/*
 * Builds the content of a catalog slideshow widget. It keeps at most mNbItems variants, makes one
 * product cell per variant, and wraps all the cells in a single full-screen banner that pages
 * sideways with an indicator. The banner replaces the old contents of mWidgetItems, and then
 * listeners are notified.
 */
package com.obvizo.v2.core.widgets.commerce.catalog.loaders

import android.content.Context
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.core.commerce.data.database.models.GBVariant
import com.obvizo.v2.core.widgets.GBWidgetBannerItem
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetUtils
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.commerce.catalog.WidgetLoaderContentCommerce
import com.obvizo.v2.core.widgets.commerce.catalog.data.GBWidgetVariant
import kotlin.math.min

class WidgetLoaderCatalogSlideshow(
    context: Context,
    widgetId: String,
    listener: WidgetLoader.WidgetLoaderListener
) : WidgetLoaderContentCommerce(context, widgetId, listener) {

    override fun applyTopBorderToHeader(): Boolean {
        return true
    }

    override fun createGBWidgetItemsFromDataList(variants: List<GBVariant>?) {
        // The list must not be null, since the !! throws otherwise. Only the first mNbItems
        // variants are kept, so 10 variants with mNbItems 4 gives the first 4.
        val iterator = variants!!.subList(0, min(variants.size, mNbItems)).toCollection(ArrayList())
        // Clearing first makes each refresh replace the items instead of adding to them.
        mWidgetItems.clear()

        val subItems = ArrayList<GBWidgetItem?>()
        for (variant in iterator) {
            if (variant is GBVariant) {
                // 85: catalog slideshow product cell widget type
                val builder = GBWidgetVariant.Builder(
                    mWidgetId,
                    85
                )
                builder.setVariant(variant)
                builder.setId(variant.id)

               // Each cell takes the section id of this widget.
               builder.setParentWidgetSectionId( WidgetsSettings.getGbsettingsWidgetsSectionid(
                        mWidgetId
                    ))
                subItems.add(builder.build())
            }
        }
        // With no cells, no banner is added, so mWidgetItems stays empty.
        if (!subItems.isEmpty()) {
            // 20: banner widget type
            val bannerBuilder =
                GBWidgetBannerItem.Builder(mWidgetId, 20)
            bannerBuilder.setOnlyVerticalMargin(false)
            bannerBuilder.setWidgetItemsList(subItems)
            bannerBuilder.setDisplayPagerIndicator(true)
            bannerBuilder.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
            bannerBuilder.setWidgetHeight(
                WidgetUtils.getHeightForFullScreenWidget(
                    mContext,
                    !isUnderNavbarEnabled(0),
                    mParentSectionWidgetId
                )
            )
            bannerBuilder.setShouldBeginUnderNavbar(isUnderNavbarEnabled(0))
            bannerBuilder.setSpanWidth(1f)
            // The suffix keeps the banner id apart from the widget id itself.
            bannerBuilder.setId(mWidgetId+"_BANNER")
            bannerBuilder.setShoulApplyMarginBottom(true)
            bannerBuilder.setShoulApplyMarginTop(true)
            bannerBuilder.setParentWidgetSectionId( WidgetsSettings.getGbsettingsWidgetsSectionid(
                        mWidgetId
                    ))
            mWidgetItems.add(bannerBuilder.build())
        }
        // This runs even when nothing was built, so listeners still see the cleared list.
        notifyDataRefreshed()
    }

}
