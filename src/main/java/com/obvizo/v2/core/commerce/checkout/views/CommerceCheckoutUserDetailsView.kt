/*
 * Shows the checkout information block: a title, a "bill to a different address" toggle and two
 * address sub-views, one for shipping and one for billing. initUI styles them from the
 * COMMERCE_BAG design settings for the given section and passes the modify-click listener down to
 * both address views. updateContent then fills the two views from an order.
 */
package com.obvizo.v2.core.commerce.checkout.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.fragment.app.FragmentManager

import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutUserAddressView
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.DesignSettings
import com.ouacom.fosodexo.R
import kotlinx.android.synthetic.main.commerce_checkout_userdetails_layout.view.*

class CommerceCheckoutUserDetailsView : CommerceCheckoutBaseView {

    // Copied into both address views only during initUI, so it must be set before initUI; later
    // changes do not reach them.
    var onModifyClickListener: CommerceCheckoutUserAddressView.OnModifyClickListener? = null
    var fragmentManager : FragmentManager?= null
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_userdetails_layout, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_userdetails_layout, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_userdetails_layout, this, true)
    }

    override fun initUI(sectionId: String?) {
        super.initUI(sectionId)
        // Background colour and opacity come from the section's design settings and are combined
        // by UiUtils.addOpacity.
        setBackgroundColor(UiUtils.addOpacity( DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(sectionId,DesignSettings.DesignType.COMMERCE_BAG), DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(sectionId,DesignSettings.DesignType.COMMERCE_BAG)))
        view_tv_title.setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignCheckoutInfosBlocktitlefont(sectionId,DesignSettings.DesignType.COMMERCE_BAG))
        view_tv_title.text = Languages.getCommerceCheckoutInformations()
        view_toggle_different_invoice.initUI(Languages.getCommerceCheckoutBillDifferent(), DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(sectionId,DesignSettings.DesignType.COMMERCE_BAG), DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTogglecolor(sectionId,DesignSettings.DesignType.COMMERCE_BAG), DesignSettings.getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor(sectionId,DesignSettings.DesignType.COMMERCE_BAG))

        // Throws when sectionId is null; the true/false third argument is what tells the shipping
        // view apart from the billing view.
        view_shipping_address_container.initUI(sectionId!!, Languages.getCommerceOrderShippinggAdress(), true)
        view_shipping_address_container.onModifyClickListener = onModifyClickListener

        view_billing_address.initUI(sectionId, Languages.getCommerceOrderBillingAdress(), false)
        view_billing_address.onModifyClickListener = onModifyClickListener

    }

    // A null order passes null to both address views rather than skipping the update.
    fun updateContent(order: GBOrder?) {
        view_shipping_address_container.updateContent(order?.shippingAddress)
        view_billing_address.updateContent(order?.billingAddress)
    }

}
