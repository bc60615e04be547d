/*
 * Builds the promo-code cell of the checkout recycler list: it creates the container view, styles
 * it from the section's design settings, and sends apply clicks to the checkout view model.
 * initCell fetches that view model from the hosting FragmentActivity under the section id as key,
 * so cells with the same section id share one instance, and stores it in mViewModel. The click
 * handler set in refreshCell reads mViewModel, so initCell must run before any apply click reaches
 * onApplyPromoCodeClick. Error messages go back from the view model to the view through an
 * observer tied to the activity's lifecycle.
 */
package com.obvizo.v2.core.commerce.checkout.indicator

import android.content.Context
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutViewModel
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutPromoteCodeContainer
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.data.DesignSettings
import com.ouacom.fosodexo.R

class CommerceCheckoutPromoCodeIndicator(data: LiveData<GBOrder?>): GBRecyclerViewIndicator<CommerceCheckoutPromoteCodeContainer, LiveData<GBOrder?>, CommerceCheckoutPromoCodeIndicator.UIParams>(data) {

    /**
     * Set only in initCell. Reading it earlier, for example from an apply click, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: CommerceCheckoutViewModel

    override fun getViewCell(context: Context, parent: ViewGroup?): CommerceCheckoutPromoteCodeContainer {
        return CommerceCheckoutPromoteCodeContainer(context)
    }

    override fun initCell(holder: GBRecyclerViewHolder<CommerceCheckoutPromoteCodeContainer>?, parameters: UIParams?) {
        // The view's context must be a FragmentActivity, because it is used both as the view model
        // store and as the lifecycle owner of the error observer.
        val activity = holder?.view?.context as FragmentActivity
        // The sectionId key keeps each section's checkout state separate inside one activity. A
        // null parameters or sectionId throws here.
        mViewModel = ViewModelProviders.of(activity).get(parameters?.sectionId!!, CommerceCheckoutViewModel::class.java)

        holder?.view?.initUI(parameters.uiParams)

        // Display error if invalid promo code
        mViewModel.mErrorMessageLiveData.observe(activity, Observer { errorMessage ->
            holder?.view?.displayErroCodeMessage(errorMessage)
        })
        // One dimension is used for all four sides, so the padding is the same all around.
        val sideMargins = holder?.view?.resources?.getDimensionPixelSize(R.dimen.commerce_checkout_side_margins)
        holder?.view?.setPadding(sideMargins!!, sideMargins, sideMargins, sideMargins)
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<CommerceCheckoutPromoteCodeContainer>?, adapter: GBBaseRecyclerAdapter<*>?, parameters: UIParams?, position: Int, listdatasize: Int) {
        // Assigned again on every bind. The listener only forwards the entered code to
        // mViewModel.applyCoupon.
        holder?.view?.onApplyClickListener = this::onApplyPromoCodeClick
    }

    override fun getUIParameters(sectionId: String?): UIParams {
        // The section id must not be null here, because the !! throws on null.
        return UIParams(sectionId!!)
    }

    @Suppress("UNUSED")
    fun onApplyPromoCodeClick(promoCode: String) {
        mViewModel.applyCoupon(promoCode)
    }

    /**
     * Reads every design value once, when the object is built, from the section's COMMERCE_BAG
     * settings. The background colour is combined with its opacity through addOpacity. The text
     * colour is taken from the same text font setting that is passed just before it.
     */
    class UIParams(val sectionId: String) : BaseUIParameters() {
        val uiParams = CommerceCheckoutPromoteCodeContainer.UIParams(
            UiUtils.addOpacity(
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(sectionId, DesignSettings.DesignType.COMMERCE_BAG),
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(sectionId, DesignSettings.DesignType.COMMERCE_BAG)
            ),
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTogglecolor(sectionId, DesignSettings.DesignType.COMMERCE_BAG),
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor(sectionId, DesignSettings.DesignType.COMMERCE_BAG),
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(sectionId, DesignSettings.DesignType.COMMERCE_BAG),
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(sectionId, DesignSettings.DesignType.COMMERCE_BAG).color,
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosHintcolor(sectionId, DesignSettings.DesignType.COMMERCE_BAG),
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosApplybutton(sectionId, DesignSettings.DesignType.COMMERCE_BAG)
        )
    }

}
