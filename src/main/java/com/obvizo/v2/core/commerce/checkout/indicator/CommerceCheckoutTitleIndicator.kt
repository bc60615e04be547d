/*
 * Shows a title row in the checkout list, built from a title, a background color and a font held
 * in UIParams. initCell styles the view once, using the section id from the shared cell parameters
 * plus the stored color and font. refreshCell only resets the title text.
 */
package com.obvizo.v2.core.commerce.checkout.indicator

import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.R
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutTitleView
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBSettingsFont

class CommerceCheckoutTitleIndicator(params: UIParams) : GBRecyclerViewIndicator<CommerceCheckoutTitleView, CommerceCheckoutTitleIndicator.UIParams, CommonListCellBaseUIParameters>(params) {

    /**
     * Passed to the constructor and read back as objectData in both bind methods.
     */
    data class UIParams(
            val backgroundColor: Int,
            val titleFont: GBSettingsFont,
            val title: String)

    override fun getViewCell(context: Context, parent: ViewGroup?): CommerceCheckoutTitleView {
        return CommerceCheckoutTitleView(context)
    }

    override fun initCell(viewHolder: GBRecyclerViewHolder<CommerceCheckoutTitleView>?, finalDataObject: CommonListCellBaseUIParameters?) {
        // The section id in the cell parameters must be non-null, or the !! throws.
        viewHolder?.view?.initUI(finalDataObject?.mSectionId!!, objectData.backgroundColor, objectData.titleFont)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<CommerceCheckoutTitleView>?, adapter: GBBaseRecyclerAdapter<*>?, indicator: CommonListCellBaseUIParameters?, position: Int, typeCell: Int) {
        // Set on every refresh, so a recycled view always shows this indicator's title.
        viewHolder?.view?.findViewById<GBTextView>(R.id.view_tv_title)?.text = objectData.title
    }

    override fun getUIParameters(sectionId: String?): CommonListCellBaseUIParameters {
        // The section id is passed through as given, including null.
        return CommonListCellBaseUIParameters().generateParameters(sectionId)
    }
}
