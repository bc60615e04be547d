/*
 * Shows the order recap card at checkout: subtotal, shipping, taxes, discount and total price
 * lines, a promo code entry and an optional one-click pay button. initUI styles every child from
 * the section's COMMERCE_BAG design settings, subscribes to the view model's one-click and error
 * LiveData, and routes the promo container's apply callback to applyCoupon. updateContent then
 * fills the price lines from a GBOrder and picks which lines are visible, hiding the whole card
 * when the order is null. mViewModel has to be set before initUI runs, and the hosting context has
 * to be a LifecycleOwner, because both observers are registered against it.
 */
package com.obvizo.v2.core.commerce.checkout.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obvizo.v2.R
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutPriceLineView
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutPromoteCodeContainer
import com.obvizo.v2.core.commerce.data.CommerceRepository
import com.obvizo.v2.core.commerce.data.CommerceUtils
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentServicesInfo
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBButtonIcon
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.DesignSettings

class CommerceCheckoutOrderRecapView : CommerceCheckoutBaseView {

    /**
     * Log tag used by onApplyPromoCodeClick.
     */
    val TAG = "CommerceCheckoutOrderRecapView"

    constructor(context: Context ) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet?, style: Int) : super(context, attributeSet, style)

    init {
        // Inflated with attachToRoot true, so the layout's children become children of this view
        // and the findViewById calls below find them directly.
        LayoutInflater.from(context).inflate(com.ouacom.fosodexo.R.layout.commerce_checkout_recap_layout, this, true)
    }


    /**
     * Runs once per section after the base setup. It styles the children, hooks up observers and
     * click handlers, and reorders the shipping line. It does not fill in any order values;
     * updateContent does that later.
     */
    override fun initUI(sectionId: String?) {
        super.initUI(sectionId)

        // The background is the list background color with the configured opacity applied. The
        // promo code container below gets the same combined color, so it blends into the card.
        setBackgroundColor(UiUtils.addOpacity(DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(sectionId, DesignSettings.DesignType.COMMERCE_BAG),
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(sectionId, DesignSettings.DesignType.COMMERCE_BAG)))

        // These three fonts are looked up once and shared by all five price lines, so every line
        // uses the same styling.
        val gbsettingsSectionsDesignOptionsBlocktitlefont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosBlocktitlefont(
            sectionId,
            DesignSettings.DesignType.COMMERCE_BAG
        )
        val gbsettingsSectionsDesignOptionsSubtitlefont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(
            sectionId,
            DesignSettings.DesignType.COMMERCE_BAG
        )
        val gbsettingsSectionsDesignOptionsSalepricefont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSalepricefont(
            sectionId,
            DesignSettings.DesignType.COMMERCE_BAG
        )

        findViewById<FrameLayout>(R.id.view_separator)!!.setBackgroundColor(
            DesignSettings.getGbsettingsSectionsDesignSeparatorcolor(
                sectionId,
                DesignSettings.DesignType.COMMERCE_BAG
            )
        )


        findViewById<GBButtonIcon>(R.id.view_btn_oneclick_pay)!!.styleButtonWithLevel(
            1,
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOneclickbutton(sectionId,
                DesignSettings.DesignType.COMMERCE_BAG)

        )
        findViewById<GBButtonIcon>(R.id.view_btn_oneclick_pay)!!.setText(Languages.getCommerceCheckoutOneClickPay())


        // The button starts hidden. Only the availability observer below can make it visible.
        findViewById<GBButtonIcon>(R.id.view_btn_oneclick_pay)!!.visibility = View.GONE
        // Without a view model, no observer is registered and the button stays hidden. The context
        // is cast to LifecycleOwner, so any other host throws a ClassCastException here.
        mViewModel?.let { viewModel ->

            viewModel.mIsOneClickEnabledLiveData?.observe(
                context as LifecycleOwner,
                object : Observer<Boolean> {
                    override fun onChanged(isOneClickPayAvailable: Boolean?) {

                        // Traced cases. If the button is hidden, availability is true and
                        // mIsOneClickAbleToDisplay is true, it becomes visible and enabled. If it
                        // is hidden and availability is false, it stays hidden. If it is already
                        // visible and availability becomes false, it stays visible but disabled. A
                        // null value always hides it.
                        if (isOneClickPayAvailable != null) {
                            // While the button is hidden, display it only if one click pay is available
                            // and the isOneClickAbleToDisplay flag is true
                            if (findViewById<GBButtonIcon>(R.id.view_btn_oneclick_pay)!!.visibility != View.VISIBLE) {
                                if (!isOneClickPayAvailable) {
                                    return
                                }
                                // The display flag is read only while the button is hidden. Its
                                // value must not be null at that point, because the !! would
                                // throw.
                                if (!mViewModel?.mIsOneClickAbleToDisplay?.value!!) {
                                    return
                                }
                            }
                            findViewById<GBButtonIcon>(R.id.view_btn_oneclick_pay)!!.isEnabled = isOneClickPayAvailable
                            findViewById<GBButtonIcon>(R.id.view_btn_oneclick_pay)!!.visibility = View.VISIBLE
                        } else { //isOneClickPayAvailable null
                            findViewById<GBButtonIcon>(R.id.view_btn_oneclick_pay)!!.visibility = View.GONE
                        }
                    }
                })
        }
        // The click selects the STRIPE payment method first and then runs the CB_ONECLICK payment,
        // so the payment runs with that selection in place.
        findViewById<GBButtonIcon>(R.id.view_btn_oneclick_pay)!!.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                mViewModel?.changePaymentMethodSelection(GBPaymentServicesInfo.PaymentType.STRIPE.serviceName)
                mViewModel?.executePayment(GBPaymentServicesInfo.PaymentType.CB_ONECLICK)
            }
        })

        findViewById<GBTextView>(R.id.view_tv_title)!!.setGBSettingsFont(gbsettingsSectionsDesignOptionsBlocktitlefont)
        findViewById<GBTextView>(R.id.view_tv_title)!!.text = Languages.getCommerceCheckoutOrder()

        // Each price line gets the same subtitle and sale price fonts. The shipping line's left
        // label is not set here, because updateContent picks it from the order's shipping cost and
        // tax.
        findViewById<CommerceCheckoutPriceLineView>(R.id.view_recap_subtotal_container)!!.initUI(gbsettingsSectionsDesignOptionsSubtitlefont, gbsettingsSectionsDesignOptionsSalepricefont)
        findViewById<CommerceCheckoutPriceLineView>(R.id.view_recap_subtotal_container)!!.tvLeftTextView.text = Languages.getCommerceCheckoutOrderSubtotal()

        findViewById<CommerceCheckoutPriceLineView>(R.id.view_recap_shipping_container)!!.initUI(gbsettingsSectionsDesignOptionsSubtitlefont, gbsettingsSectionsDesignOptionsSalepricefont)

        findViewById<CommerceCheckoutPriceLineView>(R.id.view_recap_taxes_incl_container)!!.initUI(gbsettingsSectionsDesignOptionsSubtitlefont, gbsettingsSectionsDesignOptionsSalepricefont)
        findViewById<CommerceCheckoutPriceLineView>(R.id.view_recap_taxes_incl_container)!!.tvLeftTextView.text = CommerceUtils.getTaxesModeString()

        findViewById<CommerceCheckoutPriceLineView>(R.id.view_recap_total_container)!!.initUI(gbsettingsSectionsDesignOptionsSubtitlefont, gbsettingsSectionsDesignOptionsSalepricefont)
        findViewById<CommerceCheckoutPriceLineView>(R.id.view_recap_total_container)!!.tvLeftTextView.text = Languages.getCommerceCheckoutTotal()

        findViewById<CommerceCheckoutPriceLineView>(R.id.view_recap_discount_container)!!.initUI(gbsettingsSectionsDesignOptionsSubtitlefont, gbsettingsSectionsDesignOptionsSalepricefont)
        findViewById<CommerceCheckoutPriceLineView>(R.id.view_recap_discount_container)!!.tvLeftTextView.text = Languages.getCommerceCheckoutPromotionLabel()


        // PROMOTE CODE CONTAINER
        findViewById<CommerceCheckoutPromoteCodeContainer>(R.id.view_promotecode_container)!!.initUI(
            CommerceCheckoutPromoteCodeContainer.UIParams(
                UiUtils.addOpacity(DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(sectionId, DesignSettings.DesignType.COMMERCE_BAG),
                    DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(sectionId, DesignSettings.DesignType.COMMERCE_BAG)),
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTogglecolor(sectionId, DesignSettings.DesignType.COMMERCE_BAG),
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor(sectionId, DesignSettings.DesignType.COMMERCE_BAG),
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(sectionId, DesignSettings.DesignType.COMMERCE_BAG),
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(sectionId, DesignSettings.DesignType.COMMERCE_BAG).color,
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosHintcolor(sectionId, DesignSettings.DesignType.COMMERCE_BAG),
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosApplybutton(sectionId, DesignSettings.DesignType.COMMERCE_BAG)
            )
        )

        //init données promocode button
        findViewById<CommerceCheckoutPromoteCodeContainer>(R.id.view_promotecode_container)!!.onApplyClickListener = this::onApplyPromoCodeClick


        //Display error if invalid promo code
        mViewModel?.mErrorMessageLiveData!!.observe(
            context as LifecycleOwner,
            object : Observer<String> {
                // Every emitted message, including null, is passed to the promo container, so that
                // container decides how to show or clear the error.
                override fun onChanged(errorMessage: String?) {
                    findViewById<CommerceCheckoutPromoteCodeContainer>(R.id.view_promotecode_container)!!.displayErroCodeMessage(errorMessage)
                }
            })


        // Move the shipping line to the end of the list if there are no shipping taxes
        if (!CommerceUtils.hasShippingTaxes()) {
            // Removing the view and adding it again puts it last in the LinearLayout. Repeating
            // this on a later initUI call still leaves it last.
            val shippingViewTotake = findViewById<CommerceCheckoutPriceLineView>(R.id.view_recap_shipping_container)!!
            val parentLayout = findViewById<LinearLayout>(R.id.view_list_costs_containers)!!
            parentLayout.removeView(shippingViewTotake)
            parentLayout.addView(shippingViewTotake)
        }
    }

    /**
     * Called by the promo container's apply button with the entered code, which is logged and
     * passed unchanged to the view model's applyCoupon.
     */
    fun onApplyPromoCodeClick(promoCode:String) {
        GBLog.d(TAG, "on applying promo code $promoCode")
        mViewModel?.applyCoupon(promoCode)
    }


    /**
     * Refreshes the card from an order. A non-null order makes the card visible and overwrites
     * every price line. A null order only hides the card and leaves the old texts in place.
     */
    fun updateContent(order:GBOrder?) {
        // This is a snapshot of the repository LiveData's current value, and it may be null. A
        // null value leaves the promo container visible further down.
        val commerceInfos = CommerceRepository.getInstance().commerceInfos.value

        order?.let {


            visibility = View.VISIBLE

            findViewById<CommerceCheckoutPriceLineView>(R.id.view_recap_subtotal_container)!!.tvRightTextView.text = CommerceUtils.getFormattedPrice(it.subtotal) as String

            // With a shippingCost of 0 or less, the line shows the "free" text and the plain
            // shipping label. With a cost above 0, it shows the formatted cost. The label then
            // switches to the tax-included wording only when the pricing details' shipping
            // tax_amount is above 0, and missing details count as no tax.
            if (order.shippingCost > 0) {
                findViewById<CommerceCheckoutPriceLineView>(R.id.view_recap_shipping_container)!!.tvRightTextView.text = CommerceUtils.getFormattedPrice(it.shippingCost)
                findViewById<CommerceCheckoutPriceLineView>(R.id.view_recap_shipping_container)!!.tvLeftTextView.text = if (order.pricingDetails?.shipping?.let { shipping -> shipping.tax_amount > 0 } == true) Languages.getCommerceCheckoutOrderShippingTaxIncl() else Languages.getCommerceCheckoutOrderShipping()
            }
            else {
                findViewById<CommerceCheckoutPriceLineView>(R.id.view_recap_shipping_container)!!.tvRightTextView.text = Languages.getCommerceCheckoutFree()
                findViewById<CommerceCheckoutPriceLineView>(R.id.view_recap_shipping_container)!!.tvLeftTextView.text = Languages.getCommerceCheckoutOrderShipping()
            }

            // A taxAmount of 0 still shows the tax line. Only missing pricing details or a
            // negative amount hide it, and in that case the right text is not updated.
            findViewById<CommerceCheckoutPriceLineView>(R.id.view_recap_taxes_incl_container)!!.visibility = if (order.pricingDetails != null && order.pricingDetails.taxAmount >= 0) View.VISIBLE else View.GONE

            order.pricingDetails?.let {
                if (it.taxAmount >= 0) {
                    findViewById<CommerceCheckoutPriceLineView>(R.id.view_recap_taxes_incl_container)!!.tvRightTextView.text = CommerceUtils.getFormattedPrice(it.taxAmount)
                }
            }

            // The discount text is written even when the line is hidden. For a discount of 5, the
            // right text becomes "-" followed by the formatted 5.
            findViewById<CommerceCheckoutPriceLineView>(R.id.view_recap_discount_container)!!.visibility = if (order.discount > 0) View.VISIBLE else View.GONE
            findViewById<CommerceCheckoutPriceLineView>(R.id.view_recap_discount_container)!!.tvRightTextView.text = "-"+ CommerceUtils.getFormattedPrice(it.discount)

            findViewById<CommerceCheckoutPriceLineView>(R.id.view_recap_total_container)!!.tvRightTextView.text = CommerceUtils.getFormattedPrice(it.total)

            //Hide promo code container if shop has no coupons available
            if (commerceInfos != null && !commerceInfos.discountsCodeAvailable) {
                // The container is hidden only when shop infos are loaded and report no discount
                // codes. In every other case it is shown.
                findViewById<CommerceCheckoutPromoteCodeContainer>(R.id.view_promotecode_container)!!.visibility = View.GONE
            } else {
                findViewById<CommerceCheckoutPromoteCodeContainer>(R.id.view_promotecode_container)!!.visibility = View.VISIBLE
            }


            // The order's shipping-method check has the final say on the shipping line's
            // visibility, whatever cost or label was set above.
            if (order.hasShippingMethods()) {
                findViewById<CommerceCheckoutPriceLineView>(R.id.view_recap_shipping_container)!!.visibility = View.VISIBLE
            } else {
                findViewById<CommerceCheckoutPriceLineView>(R.id.view_recap_shipping_container)!!.visibility = View.GONE
            }
        }
        ?: kotlin.run {
            // A null order hides the whole card. The next non-null order makes it visible again.
            visibility = View.GONE
        }


    }

}
