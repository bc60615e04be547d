/*
 * Binds one checkout form cell in a recycler list by creating a CommerceCheckoutUserFormContainer
 * and starting it with the section id from the cell parameters. After the first pre-draw, initCell
 * subscribes to the container's different-shipping flag, keeping the toggle switch in step and
 * showing or hiding the shipping form with a transition. The first refreshCell installs one
 * observer on the view model's ready-to-pay state. That observer scrolls the list so the failing
 * billing or shipping field is in view, then shows its error.
 */
package com.obvizo.v2.core.commerce.checkout.indicator

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Switch

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.TransitionManager

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.R
import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutViewModel.Companion.ReadyToPayState
import com.obvizo.v2.core.commerce.checkout.views.CommerceCheckoutUserFormContainer
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutToggleLineView
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutUserFormView
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.users.v2.profile.views.GBProfileBasicField

/**
 * A Simple [GBRecyclerViewIndicator].
 */
class CommerceCheckoutUserFormIndicator
constructor(data: LiveData<GBOrder?>) : GBRecyclerViewIndicator<CommerceCheckoutUserFormContainer, LiveData<GBOrder?>, CommonListCellBaseUIParameters>(data)
{
    // Null until the first refreshCell; once set, later refreshes skip registration, so at most
    // one observer is added per indicator. Nothing in this class resets it.
    private var obsReadyToPayState: Observer<ReadyToPayState>? = null
    
    override fun getViewCell(context: Context, group: ViewGroup) = CommerceCheckoutUserFormContainer(context)
    
    override fun initCell(holder: GBRecyclerViewHolder<CommerceCheckoutUserFormContainer>?, parameters: CommonListCellBaseUIParameters?)
    {
        // A null parameters object passes a null section id to initUI.
        holder?.view?.initUI(parameters?.mSectionId)
    
        // Waiting for the first pre-draw means the container is laid out before the shipping
        // observer starts touching child visibility and focus.
        holder?.view?.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener
        {
            override fun onPreDraw(): Boolean
            {
                // Removing the listener first makes the subscription run only once, rather than on
                // every later draw pass.
                holder.view.viewTreeObserver.removeOnPreDrawListener(this)
    
                holder.view?.setObserverOnIsDifferentShipping(Observer<Boolean?> { isDifferentShipping ->
                    if (isDifferentShipping != null)
                    {
                        holder.view
                                ?.findViewById<CommerceCheckoutToggleLineView>(R.id.view_userform_shipping_toggle)
                                ?.findViewById<Switch>(R.id.view_toggle_switch)?.isChecked = isDifferentShipping
                        
                        // Visibility is changed only when it differs from the flag, so a repeated
                        // true does not restart the transition or pull focus back to the
                        // first-name field.
                        if (isDifferentShipping &&
                                (holder.view?.findViewById<FrameLayout>(R.id.view_userform_shipping_container)?.visibility == View.VISIBLE).not())
                        {
                            holder.view?.findViewById<FrameLayout>(R.id.view_userform_shipping_container)?.visibility = View.VISIBLE
                            // Moves focus to the first-name field of the shipping form that has
                            // just appeared.
                            holder.view?.findViewById<CommerceCheckoutUserFormView>(R.id.view_userform_shipping)?.findViewById<GBProfileBasicField>(R.id.view_tv_firstname_field)?.requestFocus()
                            // Asks the transition framework to animate the layout change inside
                            // view_container.
                            TransitionManager.beginDelayedTransition(holder.view?.findViewById<LinearLayout>(R.id.view_container) as ViewGroup)
                        }
                        else if (isDifferentShipping.not() &&
                                (holder.view?.findViewById<FrameLayout>(R.id.view_userform_shipping_container)?.visibility == View.GONE).not())
                        {
                            holder.view?.findViewById<FrameLayout>(R.id.view_userform_shipping_container)?.visibility = View.GONE
                            TransitionManager.beginDelayedTransition(holder.view?.findViewById<LinearLayout>(R.id.view_container) as ViewGroup)
                        }
                    }
                })
    
                // Returning true lets the current draw pass go ahead; false would cancel this
                // frame.
                return true // Without this, your draw may be interrupt!
            }
        })
    }
    
    override fun refreshCell(holder: GBRecyclerViewHolder<CommerceCheckoutUserFormContainer>?, adapter: GBBaseRecyclerAdapter<*>?, parameters: CommonListCellBaseUIParameters?, i: Int, i1: Int)
    {
        if (obsReadyToPayState == null)
        {
            // The view model is taken from the holder of the first refresh, and the observer keeps
            // using it and that holder.
            val viewModel = holder?.view?.mViewModel
            obsReadyToPayState = Observer<ReadyToPayState> { state ->
                if (state != null)
                {
                    when (state)
                    {
                        // Both billing-related failures point at the billing form.
                        ReadyToPayState.SIGNUP_FORM_NOT_VALID,
                        ReadyToPayState.INVALID_BILLING_ADDRESS ->
                        {
                            val field = holder?.view?.findViewById<CommerceCheckoutUserFormView>(R.id.view_userform_billing)
                            if (viewModel?.viewListContainer != null)
                            {
                                // Top of the billing form inside the cell, which is the first part
                                // of the scroll offset.
                                val lastCellPosition = field?.top!!
                                val fieldTopOffset = field?.getFieldViewWithError()?.let { UiUtils.calculateTopOffsetChildToParent(it, field) }
                                if (fieldTopOffset != null)
                                {
                                    // For example, a form top of 400 plus a field offset of 120
                                    // gives 520. scrollToPositionWithOffset(i, -520) then places
                                    // the cell's top 520 px above the list's top, so the failing
                                    // field lines up with the top edge.
                                    val fullOffset = lastCellPosition + fieldTopOffset
                                    (viewModel.viewListContainer?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(i, -fullOffset)
                                    field?.displayFieldError()
                                }
                            }
                        }
                        ReadyToPayState.INVALID_SHIPPING_ADDRESS ->
                        {
                            val field = holder?.view?.findViewById<FrameLayout>(R.id.view_userform_shipping_container)
                            if (viewModel?.viewListContainer != null)
                            {
                                val lastCellPosition = field!!.top
                                val fieldTopOffset = field.findViewById<CommerceCheckoutUserFormView>(R.id.view_userform_shipping)
                                        ?.getFieldViewWithError()?.let { UiUtils.calculateTopOffsetChildToParent(it, field.findViewById(R.id.view_userform_shipping)) }
                                // With no failing field found, the offset falls back to 0, so the
                                // list scrolls to the top of the shipping container.
                                val fullOffset = lastCellPosition + (fieldTopOffset ?: 0)
                                (viewModel.viewListContainer?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(i, -fullOffset)
    
                                field.findViewById<CommerceCheckoutUserFormView>(R.id.view_userform_shipping)?.displayFieldError()
                            }
                        }
                        else -> {}
                    }
                }
            }
            // The view's context is cast to LifecycleOwner, so LiveData delivers states only while
            // that owner is active and drops the observer when it is destroyed.
            viewModel?.mReadyToPayStateLive?.observe(holder?.view?.context as LifecycleOwner, obsReadyToPayState!!)
        }
    }
    
    // Builds the cell parameters from the given string.
    override fun getUIParameters(s: String?) = CommonListCellBaseUIParameters().generateParameters(s)
    
    // Each item gets its own container, so the observers set up above stay tied to a single view.
    override fun isViewAllowedReuse() = false

    companion object
}
