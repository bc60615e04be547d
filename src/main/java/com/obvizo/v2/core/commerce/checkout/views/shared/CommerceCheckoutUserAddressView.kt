/*
 * Shows one checkout address block: a header title, the address text and a modify button, all
 * styled from the COMMERCE_BAG design settings of one section. initUI must run before
 * updateContent, because it sets mSectionId and updateContent reads that lateinit field. Calling
 * updateContent first throws. Button clicks go to onModifyClickListener along with the isShipping
 * flag passed to initUI, so a host can tell which address block was tapped.
 */
package com.obvizo.v2.core.commerce.checkout.views.shared

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.AddressFormatter
import com.obvizo.v2.core.users.data.GBCustomerAddress
import com.obvizo.v2.data.DesignSettings
import com.ouacom.fosodexo.R
import kotlinx.android.synthetic.main.commerce_checkout_useraddress_layout.view.*

class CommerceCheckoutUserAddressView : RelativeLayout {

    // Set only by initUI; updateContent reads it to look up the button design again.
    lateinit var mSectionId: String
    // Optional; while it is null, button clicks do nothing.
    var onModifyClickListener: OnModifyClickListener? = null

    interface OnModifyClickListener {
        fun onClickListener(isShipping: Boolean)
    }

    constructor(context: Context?) : super(context) {
        // Each constructor inflates the same layout with this view as the attached root, so the
        // synthetic view references resolve whichever constructor built the view.
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_useraddress_layout, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_useraddress_layout, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_useraddress_layout, this, true)
    }


    fun initUI(sectionId: String, title: String, isShipping: Boolean) {
        mSectionId = sectionId
        view_tv_header_title.setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitlefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG))
        view_tv_header_title.text = title

        val designModifyButton = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosModifybutton(sectionId, DesignSettings.DesignType.COMMERCE_BAG)
        view_btn_modify.styleButtonWithLevel(2, designModifyButton)
        view_btn_modify.setText(Languages.getModify())

        view_tv_infos.setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG))
        // The click lambda captures isShipping now but reads onModifyClickListener at click time,
        // so the listener may be assigned before or after initUI.
        view_btn_modify.setOnClickListener { onModifyClickListener?.onClickListener(isShipping) }
    }


    fun setShipping(shipping: Boolean) {
        // Intentionally left empty
    }

    fun updateContent(address: GBCustomerAddress?) {
        // A null address and an address failing isAddressValid both take the else branch. The text
        // then shows the no-address message, and the button offers to add a new address instead of
        // modifying one.
        if (address != null && address.isAddressValid()) {
            // Both branches restyle the button at level 2 from the current section's modify-button
            // design.
            view_btn_modify.styleButtonWithLevel(2, DesignSettings.getGbsettingsSectionsDesignCheckoutInfosModifybutton(mSectionId, DesignSettings.DesignType.COMMERCE_BAG))

            view_tv_infos.text = AddressFormatter.getFormattedAddress(address)

            view_btn_modify.setText(Languages.getModify())
        } else {
            view_btn_modify.styleButtonWithLevel(2, DesignSettings.getGbsettingsSectionsDesignCheckoutInfosModifybutton(mSectionId, DesignSettings.DesignType.COMMERCE_BAG))

            view_tv_infos.text = Languages.getShopProfileNoAddress()

            view_btn_modify.setText(Languages.getProfileNewAddress())
        }
    }
}
