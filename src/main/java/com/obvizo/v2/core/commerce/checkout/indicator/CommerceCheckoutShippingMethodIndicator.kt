/*
 * Provides the shipping-method cell of the checkout list. Each refresh pushes the current value of
 * the order LiveData into the view. The first refresh also registers an observer on the view
 * model's ready-to-pay state. When that state is NO_SHIPPING_METHOD, the observer scrolls the list
 * to this cell and shows an error banner with the localized shipping-unavailable text. The
 * observer is kept in a field so that it is registered at most once per indicator instance.
 */
package com.obvizo.v2.core.commerce.checkout.indicator

import android.content.Context
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.commerce.checkout.activities.CommerceCheckoutActivity
import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutViewModel
import com.obvizo.v2.core.commerce.checkout.views.CommerceCheckoutShippingMethodView
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.commerce.errors.BannerMessageManager
import com.obvizo.v2.core.data.languages.Languages

class CommerceCheckoutShippingMethodIndicator(data: LiveData<GBOrder?>): GBRecyclerViewIndicator<CommerceCheckoutShippingMethodView, LiveData<GBOrder?>, CommonListCellBaseUIParameters>(data) {

    /**
     * Null until the first refreshCell. Once it is set, later refreshes skip registration, which
     * stops duplicate observers and duplicate banners.
     */
    private var obsReadyToPayState: Observer<CommerceCheckoutViewModel.Companion.ReadyToPayState>? = null

    override fun getViewCell(context: Context, parent: ViewGroup?): CommerceCheckoutShippingMethodView {
        return CommerceCheckoutShippingMethodView(context)
    }

    override fun initCell(holder: GBRecyclerViewHolder<CommerceCheckoutShippingMethodView>?, parameters: CommonListCellBaseUIParameters?) {
        holder?.view?.initUI(parameters?.mSectionId)
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<CommerceCheckoutShippingMethodView>?, adapter: GBBaseRecyclerAdapter<*>?, parameters: CommonListCellBaseUIParameters?, position: Int, listdatasize: Int) {
        // The order can be null, for example before it is loaded, so updateContent receives it as
        // it is.
        holder?.view?.updateContent(objectData.value)

        if (obsReadyToPayState == null) {
            // Taken from the first bound view and captured by the observer below.
            val viewModel = holder?.view?.mViewModel

            obsReadyToPayState = object : Observer<CommerceCheckoutViewModel.Companion.ReadyToPayState> {
                override fun onChanged(processState: CommerceCheckoutViewModel.Companion.ReadyToPayState?) {
                    if (processState == CommerceCheckoutViewModel.Companion.ReadyToPayState.NO_SHIPPING_METHOD) {
                        // The position captured is the one from the first refresh. If the cell is
                        // later rebound at another position, the scroll target stays unchanged.
                        viewModel?.viewListContainer?.scrollToPosition(position)
                        BannerMessageManager.getInstance().displayMessage(CommerceCheckoutActivity.getCheckoutBannerId(), BannerMessageManager.BannerMessageData(Languages.getCommerceCheckoutShippingPlaceholderUnavailable(), BannerMessageManager.InfoBannerType.ERROR))
                    }
                }
            }
            // The view's context must implement LifecycleOwner. LiveData removes the observer when
            // that owner is destroyed, and it delivers the state only while the owner is at least
            // started.
            viewModel?.mReadyToPayStateLive?.observe(holder?.view?.context as LifecycleOwner, obsReadyToPayState!!)
        }
    }

    override fun getUIParameters(sectionId: String?): CommonListCellBaseUIParameters {
        // Builds the common parameters for the given section id. initCell hands their mSectionId
        // to the view.
        return CommonListCellBaseUIParameters().generateParameters(sectionId)
    }
}
