package com.obvizo.v2.core.commerce.checkout.views.shared

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.Switch

import androidx.core.graphics.drawable.DrawableCompat

import com.obvizo.v2.R as GBR
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.ouacom.fosodexo.R

/**
 * A [RelativeLayout] that displays a UI for a [Switch] and its [label]. This view also
 * controls the colors of both the thumb and the track of the switch.
 *
 * In order to update see [setSwitchListener], [setSwitchChecked] and [initUI].
 */

class CommerceCheckoutToggleLineView : RelativeLayout {

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_toggle_line, this, true)
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_toggle_line, this, true)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_toggle_line, this, true)
    }

    /**
     * Sets the [CompoundButton.OnCheckedChangeListener] of the [switch] to
     * [listener].
     *
     * @param listener Passed in [CompoundButton.OnCheckedChangeListener] that
     * handles the checked changes.
     */
    fun setSwitchListener(listener: CompoundButton.OnCheckedChangeListener) {
        findViewById<Switch>(GBR.id.view_toggle_switch)!!.setOnCheckedChangeListener(listener)
    }

    /**
     * Sets [switch].[isChecked] to [isChecked].
     *
     * @param isChecked Passed in [Boolean] that turns [switch].[isChecked] to true or
     * false.
     */
    fun setSwitchChecked(isChecked : Boolean) {
        findViewById<Switch>(GBR.id.view_toggle_switch)!!.isChecked = isChecked
    }

    /**
     * Sets the [GBSettingsFont] of [label] to [textFont] and the [label] to [labelText].
     * It also sets the colors of both the thumb and the track, the track using them at
     * half opacity.
     *
     * @param labelText Which is the text of the [label] in [String].
     * @param textFont Which is the font of the [label] in [GBSettingsFont].
     * @param colorWhenOff Which is the color of the thumb and the track when [switch] is
     * off.
     * @param colorWhenOn Which is the color of the thumb and the track when [switch] is
     * on.
     */
    fun initUI(labelText: String, textFont: GBSettingsFont, colorWhenOff : Int, colorWhenOn : Int) {
        findViewById<GBTextView>(GBR.id.view_tv_label)!!.setGBSettingsFont(textFont)
        findViewById<GBTextView>(GBR.id.view_tv_label)!!.text = labelText

        val states = arrayOf(
            intArrayOf(-android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_checked)
        )

        val thumbColors = intArrayOf(
            colorWhenOff,
            colorWhenOn
        )

        val trackColors = intArrayOf(
            UiUtils.addOpacity(colorWhenOff, 0.5f),
            UiUtils.addOpacity(colorWhenOn, 0.5f)
        )

        DrawableCompat.setTintList(DrawableCompat.wrap(findViewById<Switch>(GBR.id.view_toggle_switch)!!.thumbDrawable),  ColorStateList(states, thumbColors))
        DrawableCompat.setTintList(DrawableCompat.wrap(findViewById<Switch>(GBR.id.view_toggle_switch)!!.trackDrawable),  ColorStateList(states, trackColors))
    }
}
