/*
 * Renders one checkout line with a text view on the left and another on the right. Each
 * constructor inflates the same line layout into this RelativeLayout and binds both public fields,
 * so they are set before any caller can reach them. initUI then applies one GBSettingsFont to each
 * side.
 */
package com.obvizo.v2.core.commerce.checkout.views.shared

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBSettingsFont

class CommerceCheckoutPriceLineView : RelativeLayout {

    /**
     * Both fields are assigned in every constructor, and the !! makes construction fail if the
     * inflated layout lacks either id.
     */
    lateinit var tvLeftTextView: GBTextView
    lateinit var tvRightTextView: GBTextView

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_recap_line, this, true)
        tvLeftTextView = findViewById<GBTextView>(R.id.view_tv_left_text)!!
        tvRightTextView = findViewById<GBTextView>(R.id.view_tv_right_text)!!

    }

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_recap_line, this, true)
        tvLeftTextView = findViewById<GBTextView>(R.id.view_tv_left_text)!!
        tvRightTextView = findViewById<GBTextView>(R.id.view_tv_right_text)!!
    }

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_recap_line, this, true)
        tvLeftTextView = findViewById<GBTextView>(R.id.view_tv_left_text)!!
        tvRightTextView = findViewById<GBTextView>(R.id.view_tv_right_text)!!
    }

    /**
     * Only fonts are applied here; initUI sets no text, which goes through the two public fields.
     */
    fun initUI(
        leftTextFont: GBSettingsFont,
        rightTextFont: GBSettingsFont
    ){
        tvLeftTextView.setGBSettingsFont(leftTextFont)
        tvRightTextView.setGBSettingsFont(rightTextFont)
    }

}
