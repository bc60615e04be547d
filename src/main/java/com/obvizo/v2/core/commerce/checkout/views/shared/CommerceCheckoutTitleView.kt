package com.obvizo.v2.core.commerce.checkout.views.shared

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.obvizo.v2.R as GBR
import com.obvizo.v2.core.commerce.checkout.views.CommerceCheckoutBaseView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.ouacom.fosodexo.R

/**
 * A [CommerceCheckoutBaseView] that displays a UI for a title.
 *
 * In order to update see [initUI].
 */

class CommerceCheckoutTitleView : CommerceCheckoutBaseView {

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_title_layout, this, true)
        val margins = resources.getDimensionPixelSize(R.dimen.commerce_checkout_vertical_margins)
        findViewById<GBTextView>(GBR.id.view_tv_title)!!.setPadding(0, margins , 0, margins)

    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_title_layout, this, true)
        val margins = resources.getDimensionPixelSize(R.dimen.commerce_checkout_vertical_margins)
        findViewById<GBTextView>(GBR.id.view_tv_title)!!.setPadding(0, margins , 0, margins)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_title_layout, this, true)
        val margins = resources.getDimensionPixelSize(R.dimen.commerce_checkout_vertical_margins)
        findViewById<GBTextView>(GBR.id.view_tv_title)!!.setPadding(0, margins , 0, margins)
    }

    /**
     * Calls [CommerceCheckoutBaseView.initUI] to initialize the [sectionId] of this class.
     * The rest of the fields get initialized by us.
     *
     * @param backgroundColor Which is an [Int] color.
     * @param titleFont Which is a [GBSettingsFont] that will be set to said title's [GBTextView].
     */
    fun initUI(sectionId : String, backgroundColor : Int, titleFont : GBSettingsFont) {
        initUI(sectionId)
        setBackgroundColor(backgroundColor)
        findViewById<GBTextView>(GBR.id.view_tv_title)!!.setGBSettingsFont(titleFont)
    }
}
