/*
 * Builds a checkout row made of a text label and a checkbox whose tick is tinted by its checked
 * state. Every constructor inflates the same layout into this view, and initUI then styles the
 * inflated children, so it must run after construction.
 */
package com.obvizo.v2.core.commerce.checkout.views.shared

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.CompoundButtonCompat

import com.obvizo.v2.core.commerce.checkout.views.CommerceCheckoutBaseView
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.ouacom.fosodexo.R
import kotlinx.android.synthetic.main.commerce_checkout_checkbox_layout.view.*

class CommerceCheckoutCheckboxView : CommerceCheckoutBaseView {

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_checkbox_layout, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_checkbox_layout, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_checkbox_layout, this, true)
    }

    // checkboxOn and checkboxOff are colors for the checked and unchecked states.
    data class UIParams(val sectionId: String?, val textFont: GBSettingsFont, val textColor: Int, val checkboxOn: Int, val checkboxOff: Int, val text: String)

    fun initUI(uiParams: UIParams) {
        super.initUI(uiParams.sectionId)
        this.setPadding(0, 0, 0, 0)
        uiParams.textFont.let { view_tv_text.setGBSettingsFont(it) }
        uiParams.textColor.let { view_tv_text.setTextColor(it) }

        view_tv_text.text = uiParams.text

        val checkboxOn = uiParams.checkboxOn
        val checkboxOff = uiParams.checkboxOff

        /**
         * A negated attribute matches views lacking that state, so index 0 means unchecked and
         * index 1 means checked, lining up with the colors array below.
         */
        val colorStates = arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))
        val colors = intArrayOf(checkboxOff, checkboxOn)

        /**
         * getButtonDrawable on the checkbox needs API 23, so older versions read the drawable
         * through CompoundButtonCompat instead.
         */
        if (Utils.hasMarshmallow_API23()) {
            val colorStateList = ColorStateList(colorStates, colors)
            // The !! throws if the checkbox has no button drawable.
            val drawable = DrawableCompat.wrap(view_checkbox.getButtonDrawable()!!)
            DrawableCompat.setTintList(drawable, colorStateList)
        } else {
            CompoundButtonCompat.getButtonDrawable(view_checkbox)?.let {
                val drawable = DrawableCompat.wrap(it)
                // mutate() keeps the tint from spreading to other checkboxes sharing this
                // drawable's state, and the wrapped copy is set back so it is displayed.
                DrawableCompat.setTintList(drawable.mutate(), ColorStateList(colorStates, colors))
                view_checkbox.buttonDrawable = drawable
            }
        }
    }
}
