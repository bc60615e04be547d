/*
 * Builds the checkout payment-method cell, linking its radio group to the view model's payment
 * selection. On each refresh the cell rebinds the selection listener, pushes the current order and
 * takes the fragment manager when the adapter is the checkout order adapter. On the first refresh
 * it also starts one observer on the ready-to-pay state. When that state reports no valid payment,
 * the observer scrolls the list back to this cell and shows an error banner.
 */
package com.obvizo.v2.core.commerce.checkout.indicator

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.commerce.checkout.activities.CommerceCheckoutActivity
import com.obvizo.v2.core.commerce.checkout.adapter.CommerceCheckoutOrderAdapter
import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutViewModel
import com.obvizo.v2.core.commerce.checkout.views.CommerceCheckoutPaymentContainer
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentServicesInfo
import com.obvizo.v2.core.commerce.errors.BannerMessageManager
import com.obvizo.v2.core.common.handlers.GBRadioGroupHandler
import com.obvizo.v2.core.data.languages.Languages

class CommerceCheckoutPaymentMethodIndicator(data: LiveData<GBOrder?>?) :
    GBRecyclerViewIndicator<CommerceCheckoutPaymentContainer, LiveData<GBOrder?>, CommerceCheckoutPaymentMethodIndicator.UIParams?>(
        data
    ) {

    /**
     * Holds the ready-to-pay observer for this indicator instance. Its null state tells
     * refreshCell whether the observer has already been registered.
     */
    private var obsReadyToPayState : Observer<CommerceCheckoutViewModel.Companion.ReadyToPayState>? = null

    override fun getViewCell(context: Context?, group: ViewGroup?): CommerceCheckoutPaymentContainer? {
        return CommerceCheckoutPaymentContainer(context)
    }

    override fun initCell(
        holder: GBRecyclerViewHolder<CommerceCheckoutPaymentContainer?>?,
        params: UIParams?
    ) {
        holder?.view?.initUI(params?.sectionId)
    }

    override fun refreshCell(
        holder: GBRecyclerViewHolder<CommerceCheckoutPaymentContainer?>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        params: UIParams?,
        position: Int,
        count: Int
    ) {

        // A new listener is set on every refresh, so only the most recent one receives selection
        // changes.
        holder?.view?.radioGroupHandler?.setRadioGroupListener(object :
            GBRadioGroupHandler.RadioGroupListener {

            override fun onSelectionChange(rbi: GBRadioGroupHandler.RadioButtonInterface?) {
                val viewModel : CommerceCheckoutViewModel? = (holder?.view as CommerceCheckoutPaymentContainer?)?.mViewModel

                rbi?. let {
                    // If the current selection is UNKNOWN and the tapped button's id matches it,
                    // the handler returns without changing anything. Any other id goes to
                    // changePaymentMethodSelection.
                    if (viewModel?.mPaymentMethodLiveData?.value?.selectedPaymentMethod == GBPaymentServicesInfo.PaymentType.UNKNOWN
                            && it.radioButtonID.equals(viewModel?.mPaymentMethodLiveData?.value?.selectedPaymentMethod)) {
                        return
                    }
                    viewModel?.changePaymentMethodSelection(it.radioButtonID)
                }
            }
        })

        // The order is read from the LiveData at bind time, so the cell shows whatever value is
        // current when the adapter refreshes.
        holder?.view?.updateCheckoutOrder(params?.sectionId, (objectData as LiveData<GBOrder>).value)

        if (adapter is CommerceCheckoutOrderAdapter) {
            holder?.view?.fragmentManager = adapter.fragmentManager
        }

        // Registration happens only once, so position and viewModel stay fixed at the values from
        // the first refresh. A later rebind at a different position still scrolls to the first
        // one.
        if(obsReadyToPayState == null) {
            val viewModel : CommerceCheckoutViewModel? = (holder?.view as CommerceCheckoutPaymentContainer?)?.mViewModel

            obsReadyToPayState = Observer<CommerceCheckoutViewModel.Companion.ReadyToPayState>{
                it?.let {
                    when(it) {
                        // Only NO_PAYMENT_VALID leads to an action, and every other state is
                        // ignored.
                        CommerceCheckoutViewModel.Companion.ReadyToPayState.NO_PAYMENT_VALID -> {
                            // Scroll on payment position
                            viewModel?.viewListContainer?.scrollToPosition(position)

                            BannerMessageManager.getInstance().displayMessage(CommerceCheckoutActivity.getCheckoutBannerId(),
                                BannerMessageManager.BannerMessageData(Languages.getShopErrorWrongCardPayment(),
                                    BannerMessageManager.InfoBannerType.ERROR))
                        }
                        else -> {}
                    }
                }
            }

            // The view's context must be a LifecycleOwner, or the cast throws. The observer is
            // tied to that lifecycle and is never removed here.
            viewModel?.mReadyToPayStateLive?.observe(
                (holder!!.view!!.context as LifecycleOwner),
                obsReadyToPayState!!
            )
        }
    }

    override fun getUIParameters(sectionId: String?): UIParams? {
        // A null sectionId throws here, because UIParams needs a non-null string.
        return UIParams(sectionId!!)
    }

    class UIParams(val sectionId: String) : BaseUIParameters()
}
