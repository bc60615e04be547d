/*
 * Provides the signup-form cell of the checkout list. initCell hands the section id to the view.
 * On the first refresh, the cell registers one observer on the view model's ready-to-pay state.
 * When that state is SIGNUP_FORM_NOT_VALID, the observer runs the view's input validation and
 * scrolls the list to this cell. The observer field ensures registration happens at most once per
 * indicator.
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
import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutViewModel
import com.obvizo.v2.core.commerce.checkout.views.CommerceCheckoutSignupFormView
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters

class CommerceCheckoutSignupFormIndicator(data: LiveData<GBOrder?>): GBRecyclerViewIndicator<CommerceCheckoutSignupFormView, LiveData<GBOrder?>, CommonListCellBaseUIParameters>(data) {

    /**
     * Null until the first refreshCell. After that, it marks the observer as already registered.
     */
    private var obsReadyToPayState: Observer<CommerceCheckoutViewModel.Companion.ReadyToPayState>? = null

    override fun getViewCell(context: Context, parent: ViewGroup?): CommerceCheckoutSignupFormView {
        return CommerceCheckoutSignupFormView(context)
    }

    override fun initCell(holder: GBRecyclerViewHolder<CommerceCheckoutSignupFormView>?, parameters: CommonListCellBaseUIParameters?) {
        holder?.view?.initUI(parameters?.mSectionId)
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<CommerceCheckoutSignupFormView>?, adapter: GBBaseRecyclerAdapter<*>?, parameters: CommonListCellBaseUIParameters?, position: Int, listdatasize: Int) {
        if (obsReadyToPayState == null) {
            // The observer captures this view model, the holder and the position from the first
            // refresh only.
            val viewModel = holder?.view?.mViewModel

            obsReadyToPayState = object : Observer<CommerceCheckoutViewModel.Companion.ReadyToPayState> {
                override fun onChanged(processState: CommerceCheckoutViewModel.Companion.ReadyToPayState?) {
                    if (processState == CommerceCheckoutViewModel.Companion.ReadyToPayState.SIGNUP_FORM_NOT_VALID) {
                        // Validation runs with a null argument and only when the reported state is
                        // SIGNUP_FORM_NOT_VALID. Other states are ignored.
                        holder?.view?.validateInputData(null)
                        viewModel?.viewListContainer?.scrollToPosition(position)
                    }
                }
            }
            // The view's context must be a LifecycleOwner. The observer stops receiving updates
            // once that owner is destroyed.
            viewModel?.mReadyToPayStateLive?.observe(holder?.view?.context as LifecycleOwner, obsReadyToPayState!!)
        }
    }

    override fun getUIParameters(sectionId: String?): CommonListCellBaseUIParameters {
        return CommonListCellBaseUIParameters().generateParameters(sectionId)
    }
}
