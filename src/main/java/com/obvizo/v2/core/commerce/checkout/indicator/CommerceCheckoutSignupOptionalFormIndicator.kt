/*
 * Builds and binds a recycler cell for the optional signup form at checkout, where a toggle
 * decides whether a password field is shown. initCell sets the view up from its UI params and
 * keeps a reference to the view's view model. refreshCell syncs the toggle and the password
 * container with the view model's create-account flag and wires the toggle listener. On the first
 * refresh it also attaches one observer to the ready-to-pay state. getUIParameters gathers the
 * section's colors and fonts from the design settings into the params that initCell receives.
 */
package com.obvizo.v2.core.commerce.checkout.indicator

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.R
import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutViewModel
import com.obvizo.v2.core.commerce.checkout.views.CommerceCheckoutSignupOptionalFormView
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutToggleLineView
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.users.v2.profile.views.GBProfileBasicField
import com.obvizo.v2.data.DesignSettings

class CommerceCheckoutSignupOptionalFormIndicator(data: LiveData<GBOrder?>) : GBRecyclerViewIndicator<CommerceCheckoutSignupOptionalFormView, LiveData<GBOrder?>, CommerceCheckoutSignupOptionalFormView.UIParams>(data) {

    /**
     * Re-read from the cell's view on every init and refresh, so it is null until the first bind;
     * only this indicator can replace it.
     */
    var mViewModel: CommerceCheckoutViewModel? = null
        private set
    /**
     * Held so the ready-to-pay observer is created and registered only once per indicator, however
     * many times refreshCell runs.
     */
    private var obsReadyToPayState: Observer<CommerceCheckoutViewModel.Companion.ReadyToPayState>? = null

    override fun getViewCell(context: Context?, parent: ViewGroup?): CommerceCheckoutSignupOptionalFormView {
        return CommerceCheckoutSignupOptionalFormView(context)
    }

    override fun initCell(viewHolder: GBRecyclerViewHolder<CommerceCheckoutSignupOptionalFormView>?, finalDataObject: CommerceCheckoutSignupOptionalFormView.UIParams?) {
        // The UI params must be non-null here, or the !! throws before the view model is read.
        viewHolder?.view?.initUI(finalDataObject!!)
        mViewModel = viewHolder?.view?.viewModel
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<CommerceCheckoutSignupOptionalFormView>?, adapter: GBBaseRecyclerAdapter<*>?, indicator: CommerceCheckoutSignupOptionalFormView.UIParams?, position: Int, typeCell: Int) {
        mViewModel = viewHolder?.view?.viewModel
        // The create-account flag must already hold a value, since a null throws here; it sets the
        // password container's visibility further down.
        val isPasswordVisible = mViewModel?.getIsCreateAccountActive()?.value!!
        /* switch */
        viewHolder?.view?.findViewById<CommerceCheckoutToggleLineView>(R.id.view_toggle_container)?.setSwitchChecked(mViewModel?.getIsCreateAccountActive()?.value!!)
        // Each toggle change is written into the view model before the UI changes, so a later
        // refresh reads the new state.
        viewHolder?.view?.findViewById<CommerceCheckoutToggleLineView>(R.id.view_toggle_container)?.setSwitchListener(CompoundButton.OnCheckedChangeListener { _, isChecked ->
            mViewModel?.setIsCreateAccountActive(isChecked)
            if (isChecked) {
                /* display password field */
                viewHolder?.view?.findViewById<FrameLayout>(R.id.view_password_base_container)?.visibility = View.VISIBLE
                viewHolder?.view?.findViewById<GBProfileBasicField>(R.id.view_edt_password_input)?.requestFocus()
                // The adapter rebinds this position only when the toggle turns on; that rebind
                // runs refreshCell again, which reads the updated flag and keeps the container
                // visible.
                adapter?.notifyItemChanged(position)
            } else {
                /* hide password field */
                viewHolder?.view?.findViewById<FrameLayout>(R.id.view_password_base_container)?.visibility = View.GONE
            }
        })
        // Applies the visibility from the flag read at the start, so a recycled or rebound cell
        // matches the model even if the listener never fired.
        viewHolder?.view?.findViewById<FrameLayout>(R.id.view_password_base_container)?.visibility = if (isPasswordVisible) View.VISIBLE else View.GONE
        // The observer captures the view holder and position of the first bind only, and later
        // refreshes reuse it unchanged.
        if (obsReadyToPayState == null) {
            // The observer reads its flag from this captured view model for all later state
            // changes.
            val viewModel = viewHolder?.view?.mViewModel
            obsReadyToPayState = Observer { readyToPayState ->
                if (viewModel?.getIsCreateAccountActive()?.value!! && (viewHolder!!.view.isPasswordValid() == false) && readyToPayState != null) {
                    when (readyToPayState) {
                        // Only this state shows the validation errors and scrolls the list back to
                        // the captured position of this cell.
                        CommerceCheckoutViewModel.Companion.ReadyToPayState.SIGNUP_FORM_NOT_VALID -> {
                            viewHolder?.view?.validateInputData(null)
                            viewModel?.viewListContainer?.scrollToPosition(position)
                        }
                        else -> {
                            /* do nothing */
                        }
                    }
                }
            }
            // The observation follows the view's context as a LifecycleOwner; a context that is
            // not one throws a ClassCastException here.
            viewModel?.mReadyToPayStateLive?.observe(viewHolder!!.view.context as LifecycleOwner, obsReadyToPayState!!)
        }
    }

    override fun getUIParameters(sectionId: String?): CommerceCheckoutSignupOptionalFormView.UIParams {
        return CommerceCheckoutSignupOptionalFormView.UIParams(sectionId!!,
                UiUtils.addOpacity(DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(sectionId, DesignSettings.DesignType.COMMERCE_BAG),
                        DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(sectionId, DesignSettings.DesignType.COMMERCE_BAG)),
                        DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTogglecolor(sectionId, DesignSettings.DesignType.COMMERCE_BAG),
                        DesignSettings.getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor(sectionId, DesignSettings.DesignType.COMMERCE_BAG),
                        DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(sectionId, DesignSettings.DesignType.COMMERCE_BAG),
                        DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(sectionId, DesignSettings.DesignType.COMMERCE_BAG).color,
                        DesignSettings.getGbsettingsSectionsDesignCheckoutInfosHintcolor(sectionId, DesignSettings.DesignType.COMMERCE_BAG))
    }
}
