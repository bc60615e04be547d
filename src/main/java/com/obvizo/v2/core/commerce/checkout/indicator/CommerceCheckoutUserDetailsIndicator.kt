/*
 * Binds an order's user details to one checkout recycler cell and drives a toggle for a separate
 * billing address. The cell view is created and given its modify listener and section id in
 * initCell. Each refreshCell then pushes the current order value, restores the switch and billing
 * address visibility from isDifferentBillingAddress, and installs a switch listener. That listener
 * updates the field, shows or hides the billing address, and forwards the new state to the view's
 * view model.
 */
package com.obvizo.v2.core.commerce.checkout.indicator

import android.content.Context
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.lifecycle.LiveData
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.R
import com.obvizo.v2.core.commerce.checkout.views.CommerceCheckoutUserDetailsView
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutToggleLineView
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutUserAddressView
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters

class CommerceCheckoutUserDetailsIndicator(data: LiveData<GBOrder?>,
                                           private val onModifyClickListener: CommerceCheckoutUserAddressView.OnModifyClickListener,
) : GBRecyclerViewIndicator<CommerceCheckoutUserDetailsView, LiveData<GBOrder?>, CommonListCellBaseUIParameters>(data) {

    /**
     * Kept on the indicator rather than on the view, so every refresh can restore the switch and
     * billing visibility on a rebound holder. It defaults to false, which hides the billing
     * address.
     */
    private var isDifferentBillingAddress = false
    fun setDifferentBillingAddress(differentBillingAddressBool: Boolean) { isDifferentBillingAddress = differentBillingAddressBool }


    override fun getViewCell(context: Context, group: ViewGroup): CommerceCheckoutUserDetailsView {
        return CommerceCheckoutUserDetailsView(context)
    }


    override fun initCell(viewHolder: GBRecyclerViewHolder<CommerceCheckoutUserDetailsView>?, parameters: CommonListCellBaseUIParameters?) {
        viewHolder?.view?.onModifyClickListener = onModifyClickListener
        viewHolder?.view?.initUI(parameters?.mSectionId)
    }


    override fun refreshCell(viewHolder: GBRecyclerViewHolder<CommerceCheckoutUserDetailsView>?,
                             adapter: GBBaseRecyclerAdapter<*>?,
                             parameters: CommonListCellBaseUIParameters?,
                             position: Int,
                             flags: Int) {
        // Update the user details content
        viewHolder?.view?.updateContent(objectData?.value)

        // Update the different billing address switch
        viewHolder?.view?.findViewById<CommerceCheckoutToggleLineView>(R.id.view_toggle_different_invoice)?.setSwitchChecked(isDifferentBillingAddress)
        // GONE rather than INVISIBLE, so the billing block takes no space in the layout while the
        // toggle is off.
        viewHolder?.view?.findViewById<CommerceCheckoutUserAddressView>(R.id.view_billing_address)?.visibility = if (isDifferentBillingAddress) View.VISIBLE else View.GONE

        // A listener is set on every refresh and captures this call's viewHolder, adapter and
        // position.
        viewHolder?.view?.findViewById<CommerceCheckoutToggleLineView>(R.id.view_toggle_different_invoice)?.setSwitchListener( object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                // Update the value
                setDifferentBillingAddress(isChecked)

                // Change the visibility of the user Details Billing address views
                if (isChecked) {
                    viewHolder?.view?.findViewById<CommerceCheckoutUserAddressView>(R.id.view_billing_address)?.visibility = View.VISIBLE
                    viewHolder?.view?.findViewById<CommerceCheckoutUserAddressView>(R.id.view_billing_address)?.alpha = 1f
                    TransitionManager.beginDelayedTransition(viewHolder?.view?.findViewById<LinearLayout>(R.id.view_infos_container))
                    // Only the checked branch asks the adapter to rebind this position. Unchecking
                    // just hides the view in place.
                    adapter?.notifyItemChanged(position)
                } else {
                    viewHolder?.view?.findViewById<CommerceCheckoutUserAddressView>(R.id.view_billing_address)?.alpha = 0f
                    viewHolder?.view?.findViewById<CommerceCheckoutUserAddressView>(R.id.view_billing_address)?.visibility = View.GONE
                    TransitionManager.beginDelayedTransition(viewHolder?.view?.findViewById<LinearLayout>(R.id.view_infos_container))
                }

                // Update the logged in user different billing address toggle state
                viewHolder?.view?.mViewModel?.updateLoggedInUserDifferentBillingAddressToggleState(isChecked)
            }
        })
    }


    override fun getUIParameters(sectionId: String?): CommonListCellBaseUIParameters {
        // Parameters are built from the section id on each request. initCell later passes their
        // mSectionId to initUI.
        return CommonListCellBaseUIParameters().generateParameters(sectionId)
    }
}
