/*
 * Builds the checkout order-recap cell for the indicator-based recycler list from a shared order
 * LiveData. The view is created once, set up with the section id from the UI parameters, and then
 * filled on each refresh with the order's current value.
 */
package com.obvizo.v2.core.commerce.checkout.indicator

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.commerce.checkout.views.CommerceCheckoutOrderRecapView
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters

class CommerceCheckoutOrderRecapIndicator(data: LiveData<GBOrder?>?) :
    GBRecyclerViewIndicator<CommerceCheckoutOrderRecapView, LiveData<GBOrder?>, CommonListCellBaseUIParameters?>(
        data
    ) {

    override fun getViewCell(context: Context, group: ViewGroup?): CommerceCheckoutOrderRecapView? {
        return CommerceCheckoutOrderRecapView(context)
    }

    override fun initCell(
        holder: GBRecyclerViewHolder<CommerceCheckoutOrderRecapView?>?,
        parameters: CommonListCellBaseUIParameters?
    ) {
        // Only the section id from the parameters reaches the view, and nothing runs if the holder
        // or view is null.
        holder?.view?.initUI(parameters?.mSectionId)
    }

    override fun refreshCell(
        holder: GBRecyclerViewHolder<CommerceCheckoutOrderRecapView?>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        parameters: CommonListCellBaseUIParameters?,
        position: Int,
        count: Int
    ) {
        // It reads the LiveData's current value instead of observing it, so the cell shows new
        // order data only when the adapter refreshes this position. The value may still be null if
        // the LiveData has not been set.
        holder?.view?.updateContent((objectData as LiveData<GBOrder>).value)
    }

    override fun getUIParameters(sectionId: String?): CommonListCellBaseUIParameters {
        // The section id passes straight into the generated parameters, which initCell later reads
        // back as mSectionId.
        return CommonListCellBaseUIParameters().generateParameters(sectionId)
    }
}
