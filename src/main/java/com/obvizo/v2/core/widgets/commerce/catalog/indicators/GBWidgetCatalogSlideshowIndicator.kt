/*
 * Binds one catalog product variant to a slideshow cell in a widget list. The indicator's object
 * data is read as a variant. refreshCell fills in the title, summary, thumbnail and an optional
 * action button. The title and the button both open the product detail screen with that single
 * variant. refreshCell and initCell cast their parameters to the slideshow params that
 * getUIParameters builds, so the adapter must pass params created by this indicator.
 */
package com.obvizo.v2.core.widgets.commerce.catalog.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.core.commerce.catalog.detail.activities.CatalogProductDetailActivity
import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetBaseIndicator
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.commerce.catalog.data.GBWidgetVariant
import com.obvizo.v2.core.widgets.commerce.catalog.views.WCatalogSlideshowCell
import com.obvizo.v2.core.widgets.commerce.catalog.views.WCatalogSlideshowCell.CatalogSlideshowCellUIparams

class GBWidgetCatalogSlideshowIndicator(item: GBWidgetItem?) : WidgetBaseIndicator(item) {

    override fun getObjectData(): GBWidgetVariant
    {
        // Throws ClassCastException if the widget item holds anything other than a
        // GBWidgetVariant.
        return super.getObjectData() as GBWidgetVariant
    }


    override fun refreshCell(
        holder: GBRecyclerViewHolder<*>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        parameters: CommonListCellBaseUIParameters?,
        position: Int,
        viewType: Int
    ) {
        super.refreshCell(holder, adapter, parameters, position, viewType)
        // The holder must be non-null and its itemView must be the WCatalogSlideshowCell built by
        // getViewCell, or this cast throws.
        val cell = (holder?.itemView as WCatalogSlideshowCell)
        val variant = objectData.variant

        val title = variant.product?.title
        cell.getViewTextTitle()?.setVisibility(View.VISIBLE)
        cell.getViewTextTitle()?.setText(title)
        // The extra carries the variant id, the product id and the widget's section id. Casting
        // the product to AbsCommerceBaseModel throws if the product is null when the title is
        // clicked.
        cell.getViewTextTitle()?.setOnClickListener { view ->
            CatalogProductDetailActivity.startActivity(view.context, CatalogProductDetailActivity.ProductDetailsDataExtra(variant.id,
                (variant.product as AbsCommerceBaseModel).id, WidgetsSettings.getGbsettingsWidgetsSectionid(
                    widgetItem.widgetId))
                .setVariants(listOf(variant))
            )
        }


        val description = variant.product?.summary
        cell.getViewTextSubtitle()?.visibility = View.VISIBLE
        cell.getViewTextSubtitle()?.text = description

        if (variant.product != null) {
            val params = parameters as CatalogSlideshowCellUIparams
            // A viewWidth of exactly 1f asks for a full-screen-width thumbnail. Any other value,
            // such as 0.5f, asks for half-screen width.
            val imageUrl = variant.product.getMainThumbnail(params.mThumbFormat, if (viewWidth == 1f) CommonConstants.ImageSize.FULLSCREEN_WIDTH else CommonConstants.ImageSize.HALFSCREEN_WIDTH)
            DataManager.instance().loadItemImage(imageUrl, cell.getViewImageThumbnail(), params.mDefaultBitmap)
        } else {
            // Clearing the bitmap keeps a recycled cell from showing the previous product's image.
            cell.getViewImageThumbnail().setImageBitmap(null)
        }

        // When this setting is off, the button's visibility and listener are left as they were.
        if (WidgetsSettings.getGbsettingsWidgetsActionbuttonDisplay(widgetItem.widgetId)) {
            cell.getViewButton()?.visibility = View.VISIBLE
            cell.getViewButton()?.setOnClickListener {view->
                CatalogProductDetailActivity.startActivity(view.context, CatalogProductDetailActivity.ProductDetailsDataExtra(variant.id,
                    (variant.product as AbsCommerceBaseModel).id, WidgetsSettings.getGbsettingsWidgetsSectionid(
                        widgetItem.widgetId))
                    .setVariants(listOf(variant))
                )
            }

        }

        (cell.initUI(parameters as CatalogSlideshowCellUIparams))
    }

    override fun getViewCell(context: Context, parent: ViewGroup?): View {
        return WCatalogSlideshowCell(context)
    }

    override fun getUIParameters(sectionId: String): CommonListCellBaseUIParameters {
        val params = CatalogSlideshowCellUIparams()
        // The generated parameters depend on both the section id and this widget's id.
        params.generateWidgetParameters(sectionId, widgetItem.widgetId)
        return params
    }

    override fun initCell(view: GBRecyclerViewHolder<View>?, parameters: CommonListCellBaseUIParameters?) {
        // Applies the UI parameters to a freshly created cell. refreshCell applies them again
        // after binding data.
        val cell = view?.itemView as WCatalogSlideshowCell
        cell.initUI((parameters as CatalogSlideshowCellUIparams))
    }


}
