/*
 * A checkout order-line cell that inflates its row layout into itself and styles its texts,
 * separator and thumbnail from design settings for one section. It also shows a sale price and,
 * when one is given, a struck-through price. UIParameters reads fonts, separator color and thumb
 * format for a section id under the COMMERCE_BAG design type. initUI then applies those values to
 * the inflated child views, so the parameters must be generated before initUI runs; otherwise the
 * lateinit fonts throw. setPrice fills the price texts independently of styling.
 */
package com.obvizo.v2.core.commerce.checkout.views.shared

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.obvizo.v2.core.commerce.checkout.views.CommerceCheckoutBaseView
import com.obvizo.v2.core.commerce.data.CommerceUtils
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.SettingsConstants.ThumbFormat
import com.ouacom.fosodexo.R
import kotlinx.android.synthetic.main.order_item_detail_cell.view.*

class CommerceCheckoutOrderItemView : CommerceCheckoutBaseView {
    // Each constructor inflates with attachToRoot set to true, so the synthetic child references
    // used below resolve against this view's own children.
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.order_item_detail_cell, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.order_item_detail_cell, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.order_item_detail_cell, this, true)
    }

    // Holds the styling for one section; it is meant to be filled by generateSectionParameters
    // before it is handed to initUI.
    class UIParameters : CommonListCellBaseUIParameters() {

        /**
         * Only generateSectionParameters can write this, so it stays 0 until parameters are
         * generated.
         */
        var mSeparatorColor: Int = 0
            private set
        lateinit var mItemTitleFont: GBSettingsFont
        lateinit var mSalePriceFont: GBSettingsFont
        lateinit var mItemSubtitleFont: GBSettingsFont
        lateinit var mStrikePriceFont: GBSettingsFont

        /**
         * Callers holding the base type get the same checkout-specific fill and receive this same
         * instance back.
         */
        override fun generateParameters(sectionId: String): CommonListCellBaseUIParameters {
            generateSectionParameters(sectionId)
            return this
        }

        fun generateSectionParameters(sectionId: String): UIParameters {
            // The base parameters are generated first, and the assignments below then add the
            // checkout-specific values.
            super.generateParameters(sectionId)

            mSeparatorColor = DesignSettings.getGbsettingsSectionsDesignCheckoutOrderSeparatorcolor(sectionId, DesignSettings.DesignType.COMMERCE_BAG)

            mItemTitleFont = DesignSettings.getGbsettingsSectionsDesignCheckoutOrderItemtitlefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG)

            mSalePriceFont = DesignSettings.getGbsettingsSectionsDesignCheckoutOrderSalepricefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG)

            mItemSubtitleFont = DesignSettings.getGbsettingsSectionsDesignCheckoutOrderItemsubtitlefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG)

            mStrikePriceFont = DesignSettings.getGbsettingsSectionsDesignCheckoutOrderStrikepricefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG)

            // mThumbFormat is inherited from the base class and selects the image ratio in initUI.
            mThumbFormat = DesignSettings.getGbsettingsSectionsDesignThumbformat(sectionId, DesignSettings.DesignType.COMMERCE_BAG)

            return this
        }
    }

    fun initUI(uiParams: UIParameters) {
        super.initUI(uiParams.mSectionId)
        // Vertical padding is cleared while the horizontal padding left by the base initialisation
        // is kept.
        setPadding(paddingLeft, 0, paddingRight, 0)

        view_order_details_item_title.setGBSettingsFont(uiParams.mItemTitleFont)
        // The quantity text deliberately reuses the sale price font rather than a font of its own.
        view_order_details_item_quantity.setGBSettingsFont(uiParams.mSalePriceFont)
        view_order_details_item_infos.setGBSettingsFont(uiParams.mItemSubtitleFont)
        view_order_details_item_strike_price.setGBSettingsFont(uiParams.mStrikePriceFont)
        view_order_details_item_sale_price.setGBSettingsFont(uiParams.mSalePriceFont)
        view_separator.setBackgroundColor(uiParams.mSeparatorColor)

        view_order_details_item_image.setPercentageEnabled(true)

        // SQUARE gives a ratio of 1 and PORTRAIT gives 1.45; any other value falls back to 0.7.
        when(uiParams.mThumbFormat){
            ThumbFormat.SQUARE -> view_order_details_item_image.setVerticalPercentageRatio(1f)
            ThumbFormat.PORTRAIT -> view_order_details_item_image.setVerticalPercentageRatio(1.45f)
            else -> view_order_details_item_image.setVerticalPercentageRatio(0.7f)
        }


    }

    // The sale price is shown only when mExtraDetails is non-null, and its contents are never
    // read. A priceTtcDiscount of 0 or below hides the strike price.
    fun setPrice(priceTtc: Double, priceTtcDiscount: Double, mExtraDetails: GBCommerceBaseInfos?) {
        if(mExtraDetails != null){

            view_order_details_item_sale_price.visibility = View.VISIBLE
            view_order_details_item_sale_price.text = CommerceUtils.getFormattedPrice(priceTtc)

            if (priceTtcDiscount > 0) {
                view_order_details_item_strike_price.visibility = View.VISIBLE
                view_order_details_item_strike_price.text = CommerceUtils.getFormattedPrice(priceTtcDiscount)
                // OR-ing in the flag keeps the other paint flags, and repeating it on rebinding
                // has no further effect.
                view_order_details_item_strike_price.paintFlags = view_order_details_item_strike_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                view_order_details_item_strike_price.visibility = View.GONE
            }
        } else{
            // INVISIBLE keeps the text's layout space, unlike GONE, so the row's geometry does not
            // shift.
            view_order_details_item_sale_price.visibility = View.INVISIBLE
        }
    }
}
