/*
 * Shows an order's totals as one checkout list cell, fed by a LiveData of the order. Design
 * settings are read once per section into UIParams, which the adapter caches by key and passes to
 * initCell when the view is made and to refreshCell on each bind. refreshCell reads the LiveData's
 * value at that moment; the cell does not observe it.
 */
package com.obvizo.v2.core.commerce.checkout.indicator

import android.content.Context
import android.view.ViewGroup

import androidx.lifecycle.LiveData

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutOrderItemsTotalView
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.data.DesignSettings

/**
 * The last cell of the checkout: the order's totals, the terms and the Proceed button.
 */
class CommerceCheckoutOrderItemsTotalIndicator(data: LiveData<GBOrder?>) :
    GBRecyclerViewIndicator<CommerceCheckoutOrderItemsTotalView, LiveData<GBOrder?>, CommerceCheckoutOrderItemsTotalIndicator.UIParams>(data) {

    override fun getViewCell(context: Context, parent: ViewGroup): CommerceCheckoutOrderItemsTotalView {
        return CommerceCheckoutOrderItemsTotalView(parent.context)
    }

    override fun initCell(holder: GBRecyclerViewHolder<CommerceCheckoutOrderItemsTotalView>, uiParams: UIParams) {
        holder.view.iniUI(uiParams)
        // The list background colour, with its opacity, is set once when the cell is made, not on
        // each bind.
        holder.view.setBackgroundColor(
            UiUtils.addOpacity(
                DesignSettings.getGbsettingsSectionsDesignCheckoutOrderListbackgroundcolor(uiParams.sectionId, DesignSettings.DesignType.COMMERCE_BAG),
                DesignSettings.getGbsettingsSectionsDesignCheckoutOrderListbackgroundopacity(uiParams.sectionId, DesignSettings.DesignType.COMMERCE_BAG)
            )
        )
    }

    override fun refreshCell(
        holder: GBRecyclerViewHolder<CommerceCheckoutOrderItemsTotalView>,
        adapter: GBBaseRecyclerAdapter<*>?,
        uiParams: UIParams,
        position: Int,
        column: Int
    ) {
        // While the value is null the cell keeps what it last showed; a new order appears only
        // when the cell is bound again.
        objectData.value?.let { order ->
            holder.view.updateContent(order, uiParams.sectionId)
        }
    }

    override fun getUIParameters(sectionId: String): UIParams {
        // The adapter calls this only when nothing is cached for this indicator's key, which is
        // its class by default.
        return UIParams(sectionId)
    }

    class UIParams(sectionId: String) : CommerceCheckoutOrderItemsTotalView.UIParams() {
        init {
            // Kept for refreshCell, which hands it to updateContent; every value below comes from
            // the section's COMMERCE_BAG design.
            this.sectionId = sectionId
            textFont = DesignSettings.getGbsettingsSectionsDesignCheckoutOrderTextfont(sectionId, DesignSettings.DesignType.COMMERCE_BAG)
            subtitleFont = DesignSettings.getGbsettingsSectionsDesignCheckoutOrderSubtitlefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG)
            checkoutButtonSettings = DesignSettings.getGbsettingsSectionsDesignCheckoutOrderCheckoutbutton(sectionId, DesignSettings.DesignType.COMMERCE_BAG)
            separatorColor = DesignSettings.getGbsettingsSectionsDesignCheckoutOrderSeparatorcolor(sectionId, DesignSettings.DesignType.COMMERCE_BAG)
        }
    }
}
