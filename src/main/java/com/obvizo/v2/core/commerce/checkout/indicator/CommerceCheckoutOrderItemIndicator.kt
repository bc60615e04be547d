/*
 * Binds one order line (a GBVariantOrder) to a CommerceCheckoutOrderItemView inside a recycler
 * list. getViewCell creates the view, and initCell applies UI parameters and a section-specific
 * background. refreshCell then fills in the title, price, quantity, option summary and thumbnail
 * for the item at that position. getUIParameters builds the parameters that initCell and
 * refreshCell receive from the section id.
 */
package com.obvizo.v2.core.commerce.checkout.indicator

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.R
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutOrderItemView
import com.obvizo.v2.core.commerce.data.CommerceRepository
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos
import com.obvizo.v2.core.commerce.data.database.models.GBVariantOrder
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.PercentageImageView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.data.DesignSettings

/**
 * mSectionId is the key for the DesignSettings lookups that give this cell its background colour
 * and opacity.
 */
class CommerceCheckoutOrderItemIndicator(item: GBVariantOrder, private val mSectionId: String) :
    GBRecyclerViewIndicator<CommerceCheckoutOrderItemView, GBVariantOrder, CommerceCheckoutOrderItemView.UIParameters>(item) {
    override fun getViewCell(context: Context, viewGroup: ViewGroup): CommerceCheckoutOrderItemView {
        // The view is built from the parent's context, not from the context argument.
        return CommerceCheckoutOrderItemView(viewGroup.context)
    }

    override fun initCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<CommerceCheckoutOrderItemView>,
        uiParameters: CommerceCheckoutOrderItemView.UIParameters
    ) {
        // initUI applies the parameters first, then the background colour replaces any background
        // it set, with the design opacity merged into the colour by UiUtils.addOpacity.
        gbRecyclerViewHolder.view?.initUI(uiParameters)
        gbRecyclerViewHolder.view?.setBackgroundColor(
            UiUtils.addOpacity(
                DesignSettings.getGbsettingsSectionsDesignCheckoutOrderListbackgroundcolor(
                    mSectionId, DesignSettings.DesignType.COMMERCE_BAG
                ),
                DesignSettings.getGbsettingsSectionsDesignCheckoutOrderListbackgroundopacity(
                    mSectionId, DesignSettings.DesignType.COMMERCE_BAG
                )
            )
        )
    }

    override fun refreshCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<CommerceCheckoutOrderItemView>,
        gbBaseRecyclerAdapter: GBBaseRecyclerAdapter<*>,
        uiParameters: CommerceCheckoutOrderItemView.UIParameters,
        position: Int,
        count: Int
    ) {
        // The currency info is read again on each refresh from the repository's current value. It
        // may be null and is passed to setPrice unchanged.
        val currency: GBCommerceBaseInfos? =
            CommerceRepository.getInstance().commerceInfos.value
        gbRecyclerViewHolder.view?.findViewById<GBTextView>(R.id.view_order_details_item_title)?.text =
            (objectData as GBVariantOrder).product.title

        gbRecyclerViewHolder.view?.setPrice(
            objectData.totalPrice,
            objectData.totalStrikePrice,
            currency
        )

        // A quantity of 3 is shown as "x3".
        gbRecyclerViewHolder.view?.findViewById<GBTextView>(R.id.view_order_details_item_quantity)?.text =
            "x" + (objectData as GBVariantOrder).quantity.toString()

        val mapInfo = (objectData as GBVariantOrder).nameToValueOptionMap
        // A null or empty option map falls through to the else branch.
        if (mapInfo != null && !mapInfo.isEmpty()) {
            val finalText = StringBuilder()
            var isFirst = true
            // Entries are joined in the map's iteration order. For example, {Size=M, Color=Red}
            // becomes "Size: M | Color: Red", with the separator written before every entry except
            // the first.
            for (entry in mapInfo.entries) {
                if (!isFirst) {
                    finalText.append(" | ")
                }
                finalText.append(entry.key).append(": ").append(entry.value)
                isFirst = false
            }
            gbRecyclerViewHolder.view?.findViewById<GBTextView>(R.id.view_order_details_item_infos)?.text =
                finalText
        } else {
            // The text is cleared explicitly because the cell may be reused and could still show
            // the previous item's options.
            gbRecyclerViewHolder.view?.findViewById<GBTextView>(R.id.view_order_details_item_infos)?.text = ""
        }

        (objectData as GBVariantOrder).media?.let {
            gbRecyclerViewHolder.view?.findViewById<FrameLayout>(R.id.order_details_item_image_container)?.visibility =
                View.VISIBLE
            DataManager.instance().loadItemImage(
                it.getMediaUrl(
                    uiParameters.mThumbFormat,
                    CommonConstants.ImageSize.QUARTERSCREEN_WIDTH
                ),
                gbRecyclerViewHolder.view?.findViewById<PercentageImageView>(R.id.view_order_details_item_image),
                null
            )
        } ?: run {
            gbRecyclerViewHolder.view?.findViewById<FrameLayout>(R.id.order_details_item_image_container)?.visibility =
                View.GONE
        }
    }

    /**
     * Parameters are generated from the argument, which shadows the constructor's mSectionId
     * field.
     */
    override fun getUIParameters(mSectionId: String): CommerceCheckoutOrderItemView.UIParameters {
        val uIParameters = CommerceCheckoutOrderItemView.UIParameters()
        uIParameters.generateParameters(mSectionId)
        return uIParameters
    }
}
