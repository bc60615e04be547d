/*
 * Shows the checkout price summary (subtotal, shipping, taxes, promotion and total rows), the
 * terms of service text or checkbox, and the proceed button. iniUI has to run once first: it
 * labels and styles the rows, wires the listeners and subscribes to the view model's LiveData.
 * updateContent then fills the price values from a GBOrder and picks a terms view based on whether
 * the user is logged in. The proceed button's look is recomputed from mViewModel.isReadyToPay()
 * after each observed change and after each content update.
 */
package com.obvizo.v2.core.commerce.checkout.views.shared

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.v2.R.id
import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutPaymentMethod
import com.obvizo.v2.core.commerce.checkout.views.CommerceCheckoutBaseView
import com.obvizo.v2.core.commerce.data.CommerceRepository
import com.obvizo.v2.core.commerce.data.CommerceUtils
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.core.users.v2.login.LoginV2Utils
import com.obvizo.v2.data.DesignSettings
import com.ouacom.fosodexo.R
import kotlinx.android.synthetic.main.commerce_checkout_order_total_layout.view.*

class CommerceCheckoutOrderItemsTotalView : CommerceCheckoutBaseView {

    // The lateinit fields (sectionId, textFont, subtitleFont) must be assigned before iniUI reads
    // them, or an UninitializedPropertyAccessException is thrown. separatorColor must not be null
    // by then, because iniUI unwraps it with !!.
    abstract class UIParams : BaseUIParameters() {
        lateinit var sectionId: String
        lateinit var textFont: GBSettingsFont
        var checkoutButtonSettings : GBSettingsButton = GBSettingsButton()
        lateinit var subtitleFont: GBSettingsFont
        var separatorColor: Int? = null
    }

    // Every constructor inflates the same layout attached to this view, so the synthetic view
    // references used below resolve whichever constructor ran.
    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_order_total_layout, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_order_total_layout, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_order_total_layout, this, true)
    }

    // mViewModel should be set before this call. Every listener and observer here uses a safe
    // call, and with a null mViewModel the whole observe call, including the cast of context to
    // LifecycleOwner, is skipped. When mViewModel is set, context must be a LifecycleOwner or the
    // cast throws.
    fun iniUI(uiParams : UIParams) {

        super.initUI(uiParams.sectionId)
        // Removes only the vertical padding and keeps the inherited horizontal padding.
        setPadding(paddingLeft, 0, paddingRight, 0)

        // Sub total
        this.view_order_subtotal_container.initUI(uiParams.subtitleFont, uiParams.subtitleFont)
        // Left-hand labels are fixed here; the right-hand values are written by updateContent.
        this.view_order_subtotal_container.tvLeftTextView.setText(Languages.getCommerceCheckoutOrderSubtotal())

        // Shipping
        this.view_order_shipping_container.initUI(uiParams.subtitleFont, uiParams.subtitleFont)

        // Taxes
        this.view_order_taxes_incl_container.initUI(uiParams.subtitleFont, uiParams.subtitleFont)
        this.view_order_taxes_incl_container.tvLeftTextView.setText(CommerceUtils.getTaxesModeString())

        // Promotion
        this.view_order_promotion_container.initUI(uiParams.subtitleFont, uiParams.subtitleFont)
        this.view_order_promotion_container.tvLeftTextView.setText(Languages.getCommerceCheckoutPromotionLabel())

        // Total
        this.view_order_total_container.initUI(uiParams.subtitleFont, uiParams.subtitleFont)
        this.view_order_total_container.tvLeftTextView.setText(Languages.getCommerceCheckoutTotal())

        // Terms of services for loggued users
        this.view_order_terms.setGBSettingsFont(uiParams.textFont)
        this.view_order_terms.setLinkTextColor(uiParams.textFont.color)
        this.view_order_terms.movementMethod = LinkMovementMethod.getInstance()
        this.view_order_terms.setText(LoginV2Utils.getSpannableTerms(Languages.getCommerceCheckoutTermsLogged()), TextView.BufferType.SPANNABLE)

        // Terms of services for unloggued users
        var checkboxParams = CommerceCheckoutCheckboxView.UIParams(
            sectionId = uiParams.sectionId,
            textFont = uiParams.textFont,
            textColor = uiParams.textFont.color,
            checkboxOn = DesignSettings.getGbsettingsSectionsDesignCheckoutOrderButtonbackgroundcolor(uiParams.sectionId, DesignSettings.DesignType.COMMERCE_BAG),
            checkboxOff = uiParams.textFont.color,
            text = ""
        )
        view_accept_order_terms.initUI(checkboxParams)
        // The checkbox view was built with empty text, so its inner text view is looked up and
        // given the spannable terms. The !! throws if the layout has no view with that id.
        view_accept_order_terms.findViewById<GBTextView>(com.obvizo.v2.R.id.view_tv_text)!!.setText(LoginV2Utils.getSpannableTerms(Languages.getCommerceCheckoutTerms()), TextView.BufferType.SPANNABLE)
        view_accept_order_terms.findViewById<GBTextView>(com.obvizo.v2.R.id.view_tv_text)!!.movementMethod = LinkMovementMethod.getInstance()
        // Each tick or untick of the checkbox is passed to the view model as the terms-accepted
        // state.
        view_accept_order_terms.findViewById<CheckBox>(com.obvizo.v2.R.id.view_checkbox)!!.setOnCheckedChangeListener { _, isChecked ->
            mViewModel?.updateTermsOfService(isChecked)
        }

        // Proceed button
        view_order_proceed_button.styleButtonWithLevel(1, uiParams.checkoutButtonSettings)
        view_order_proceed_button.setText(Languages.getCommerceCheckoutProceed())
        view_order_proceed_button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                mViewModel?.startPaymentFlow()
            }
        })
        // All three observers only recompute the button state, so a change in loading, payment
        // method or form editing each refreshes its alpha.
        mViewModel?.mIsLoading?.observe(context as LifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                refreshProceedButtonState()
            }
        })
        mViewModel?.mPaymentMethodLiveData?.observe(context as LifecycleOwner, object : Observer<CommerceCheckoutPaymentMethod?> {
            override fun onChanged(t: CommerceCheckoutPaymentMethod?) {
                refreshProceedButtonState()
            }
        })
        mViewModel?.mIsFormEditing?.observe(context as LifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                refreshProceedButtonState()
            }
        })

        view_separator.setBackgroundColor(uiParams.separatorColor!!)

        // With no shipping taxes, the shipping row is moved directly after the taxes row. The
        // removal happens first, so indexOfChild is measured on the children without shipping, and
        // +1 puts it right after taxes.
        if(!CommerceUtils.hasShippingTaxes()) {
            val view = this.view_order_shipping_container
            view_container.removeView(view_order_shipping_container)
            view_container.addView(view, view_container.indexOfChild(view_order_taxes_incl_container) + 1)
        }
    }

    // Only the right-hand values, the shipping label and the visibilities change here. Call it
    // again whenever the order changes.
    fun updateContent(order: GBOrder, sectionId: String) {

        val commerceInfos = CommerceRepository.getInstance().commerceInfos.value

        // Sub total
        view_order_subtotal_container.tvRightTextView.setText(CommerceUtils.getFormattedPrice(order.subtotal))

        // Shipping
        if(order.getShippingCost() > 0.00) {
            // A positive shipping cost shows its price. The label says tax included only when the
            // shipping tax amount is positive; for example, a cost of 4.99 with tax 0.83 gets the
            // tax-included label.
            view_order_shipping_container.tvRightTextView.setText(CommerceUtils.getFormattedPrice(order.getShippingCost()))
            view_order_shipping_container.tvLeftTextView.setText(
                if (order.pricingDetails.shipping.tax_amount > 0.00) Languages.getCommerceCheckoutOrderShippingTaxIncl() else Languages.getCommerceCheckoutOrderShipping()
            )
        } else {
            // A zero cost shows the free text with the plain shipping label.
            view_order_shipping_container.tvRightTextView.setText(Languages.getCommerceCheckoutFree())
            view_order_shipping_container.tvLeftTextView.setText(Languages.getCommerceCheckoutOrderShipping())
        }
        // Visibility follows hasShippingMethods() alone, so a free-shipping row is still shown
        // when methods exist.
        view_order_shipping_container.visibility = if(order.hasShippingMethods()) View.VISIBLE else View.GONE

        // Taxes
        view_order_taxes_incl_container.visibility = if(order.pricingDetails != null && order.pricingDetails!!.taxAmount >= 0.00) View.VISIBLE else View.GONE
        // The check is >= 0, so a tax amount of 0.0 still shows the row with a formatted zero.
        // When the row is hidden, its previous value text is left as it was.
        if(order.pricingDetails != null && order.pricingDetails!!.taxAmount >= 0.00) view_order_taxes_incl_container.tvRightTextView.setText(CommerceUtils.getFormattedPrice(order.pricingDetails!!.taxAmount))

        // Promotion
        view_order_promotion_container.visibility = if (order.discount > 0.00) View.VISIBLE else View.GONE
        // The value is written even when the row is hidden; a discount of 5 shows as "-" followed
        // by the formatted 5.
        view_order_promotion_container.tvRightTextView.setText("-" + CommerceUtils.getFormattedPrice(order.discount))

        // Total
        view_order_total_container.tvRightTextView.setText(CommerceUtils.getFormattedPrice(order.total))

        // Recomputed here too, since the content change may not trigger any of the observers.
        refreshProceedButtonState()

        val userManager = GBApiUserManager.instance()
        // Logged-in users see the static terms text. Everyone else gets the checkbox, whose state
        // is reported to the view model.
        if (userManager.isLoggedIn()) {
            view_order_terms.visibility = View.VISIBLE
            view_accept_order_terms.visibility = View.GONE
        } else {
            view_order_terms.visibility = View.GONE
            view_accept_order_terms.visibility = View.VISIBLE
        }
    }

    private fun refreshProceedButtonState() {
        // Unlike the safe calls elsewhere, the !! throws if mViewModel or its result is null.
        changeProceedButtonState(mViewModel?.isReadyToPay()!!)
    }

    // Only the alpha changes (1.0 when ready, 0.5 otherwise). The button's enabled flag and click
    // listener are left as they are.
    private fun changeProceedButtonState(isEnable : Boolean) {
        if(isEnable) {
            view_order_proceed_button.alpha = 1.0f
        }else {
            view_order_proceed_button.alpha = 0.5f
        }
    }
}
