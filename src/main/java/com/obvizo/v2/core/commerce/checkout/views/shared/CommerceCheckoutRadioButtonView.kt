package com.obvizo.v2.core.commerce.checkout.views.shared

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible

import com.obvizo.v2.R as GBR
import com.obvizo.v2.core.common.handlers.GBRadioGroupHandler
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.ouacom.fosodexo.R

/**
 * A [RelativeLayout] that displays a UI for a radio button and its corresponding [title]
 * and [subtitle]. This also includes a [setRadioGroupHandler] which takes in a
 * [GBRadioGroupHandler] that will handle [selectRadioButton] and [changeSelectState].
 * When there are multiple [CommerceCheckoutRadioButtonView]s, they all will
 * share a [GBRadioGroupHandler]. [GBRadioGroupHandler] helps us recognize which view is
 * selected and it also changes the state of the other [CommerceCheckoutRadioButtonView]
 * that is not selected.
 *
 * In order to update see [initUI], [setContent] and [setSelected].
 *
 * @property groupHandler The [GBRadioGroupHandler] this [CommerceCheckoutRadioButtonView]
 * dispatches its clicks to.
 * @property uiParams Contains all the data needed to initialize the UI of this class,
 * including whether the [CommerceCheckoutRadioButtonView] should have an icon or not.
 */

open class CommerceCheckoutRadioButtonView : RelativeLayout, GBRadioGroupHandler.RadioButtonInterface, View.OnClickListener {

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_radiobutton_layout, this, true)

        minimumHeight = UiUtils.convertDpToPixel(50F)
        setOnClickListener(this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_radiobutton_layout, this, true)

        minimumHeight = UiUtils.convertDpToPixel(50F)
        setOnClickListener(this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_radiobutton_layout, this, true)

        minimumHeight = UiUtils.convertDpToPixel(50F)
        setOnClickListener(this)
    }

    data class UIParams (
        val sectionId : String,
        val titleFont: GBSettingsFont,
        val subtitleFont: GBSettingsFont,
        val borderColor : Int = Color.GRAY,
        val backgroundColor : Int = Color.WHITE,
        val selectedBackgroundColor : Int = Color.WHITE,
        val radioButtonColor : Int = Color.TRANSPARENT,
        val selectedRadioButtonColor : Int = Color.BLACK,
        val borderRadioButtonColor: Int = Color.BLACK,
        var hasIcon : Boolean = true
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UIParams) return false

            if (sectionId != other.sectionId) return false
            if (titleFont != other.titleFont) return false
            if (subtitleFont != other.subtitleFont) return false
            if (borderColor != other.borderColor) return false
            if (backgroundColor != other.backgroundColor) return false
            if (selectedBackgroundColor != other.selectedBackgroundColor) return false
            if (radioButtonColor != other.radioButtonColor) return false
            if (selectedRadioButtonColor != other.selectedRadioButtonColor) return false
            if (borderRadioButtonColor != other.borderRadioButtonColor) return false
            if (hasIcon != other.hasIcon) return false

            return true
        }

        override fun hashCode(): Int {
            var result = sectionId.hashCode()
            result = 31 * result + titleFont.hashCode()
            result = 31 * result + subtitleFont.hashCode()
            result = 31 * result + borderColor
            result = 31 * result + backgroundColor
            result = 31 * result + selectedBackgroundColor
            result = 31 * result + radioButtonColor
            result = 31 * result + selectedRadioButtonColor
            result = 31 * result + borderRadioButtonColor
            result = 31 * result + (if (hasIcon) 1 else 0)
            return result
        }
    }

    var groupHandler : GBRadioGroupHandler? = null
    var itemID : String? = null
    var uiParams : UIParams? = null

    /**
     * Initializes the UI for the [CommerceCheckoutRadioButtonView]. Calls the [UiUtils]
     * to populate the radio button fields.
     *
     * @param groupHandler Which is a [GBRadioGroupHandler] that will handle
     * [selectRadioButton] and [changeSelectState].
     * @param uiParams Which holds the fonts and colors of this view.
     */
    open fun initUI(groupHandler : GBRadioGroupHandler, uiParams: UIParams) {
        this.groupHandler = groupHandler
        this.uiParams = uiParams
        setBackground(UiUtils.createRectangleBackground(uiParams.backgroundColor, 0, uiParams.borderColor))
        findViewById<ImageView>(GBR.id.view_iv_radio_button)!!.setImageDrawable(UiUtils.generateRadioButtonStyle(
                uiParams.radioButtonColor,
                uiParams.selectedRadioButtonColor,
                uiParams.borderRadioButtonColor))
        findViewById<GBTextView>(GBR.id.view_tv_title)!!.setGBSettingsFont(uiParams.titleFont)
        findViewById<GBTextView>(GBR.id.view_tv_subtitle)!!.setGBSettingsFont(uiParams.subtitleFont)
    }

    /**
     * Sets the title, the subtitle, the [imageUrl] and what [itemID] is associated with
     * this [CommerceCheckoutRadioButtonView].
     *
     * @param id [itemID]
     * @param titleText Which is this [title].
     * @param subTitleText Which is this [subtitle].
     * @param imageUrl Which is the [imageUrl] that will be loaded into our
     * [R.id.view_iv_icon].
     */
    open fun setContent(id : String, titleText: String, subTitleText: String?, imageUrl: String?) {
        itemID = id
        findViewById<GBTextView>(GBR.id.view_tv_title)!!.text = titleText
        findViewById<GBTextView>(GBR.id.view_tv_subtitle)!!.isVisible = Utils.isStringValid(subTitleText)
        findViewById<GBTextView>(GBR.id.view_tv_subtitle)!!.text = subTitleText

        if (Utils.isStringValid(imageUrl)) {
            findViewById<AppCompatImageView>(GBR.id.view_iv_icon)!!.isVisible = true
            DataManager.instance().loadItemImage(imageUrl, findViewById<AppCompatImageView>(GBR.id.view_iv_icon)!!, null )
        } else {
            findViewById<AppCompatImageView>(GBR.id.view_iv_icon)!!.isVisible = false
        }
    }

    /**
     * If [iconDrawable] is not null, it becomes the src of the [AppCompatImageView] of the
     * [CommerceCheckoutRadioButtonView], which is shown only if [uiParams].[hasIcon]
     * equals to true.
     *
     * @param iconDrawable Passed in [Drawable].
     */
    fun setIconDrawable(iconDrawable : Drawable?) {
        if (iconDrawable != null) {
            findViewById<AppCompatImageView>(GBR.id.view_iv_icon)!!.isVisible = uiParams?.hasIcon!!
            findViewById<AppCompatImageView>(GBR.id.view_iv_icon)!!.setImageDrawable(iconDrawable)
        }
    }

    /**
     * Meant to be executed in a [View.OnClickListener]. Sends a request to
     * [groupHandler] to [GBRadioGroupHandler.dispatchRadioButtonClick] with this
     * [CommerceCheckoutRadioButtonView] to select the radio view that was selected.
     */
    fun selectRadioButton() {
        groupHandler!!.dispatchRadioButtonClick(this)
    }

    override fun onClick(v: View?) {
        selectRadioButton()
    }

    override fun changeSelectState(selectState : Boolean ) {
        this.isSelected = selectState
    }

    /**
     * Sets this class' [groupHandler] equals [radioGroupHandler].
     *
     * @param radioGroupHandler Which is your [GBRadioGroupHandler]
     */
    open fun setRadioGroupHandler(radioGroupHandler: GBRadioGroupHandler) {
        groupHandler = radioGroupHandler
    }

    override val radioButtonID: String
        get() = itemID!!

    /**
     * Updates the UI based on the [selected] value. If [selected] = true, it means that
     * the [CommerceCheckoutRadioButtonView] is currently selected. This makes us toggle
     * the colors of said [CommerceCheckoutRadioButtonView] and setting it selected.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        findViewById<AppCompatImageView>(GBR.id.view_iv_icon)!!.isSelected = selected
        findViewById<GBTextView>(GBR.id.view_tv_title)!!.useSelectedColor(selected)
        findViewById<GBTextView>(GBR.id.view_tv_subtitle)!!.useSelectedColor(selected)

        val drawable = if (selected) {
            UiUtils.createRectangleBackground(uiParams!!.selectedBackgroundColor, 0, uiParams!!.borderColor)
        } else {
            UiUtils.createRectangleBackground(uiParams!!.backgroundColor, 0, uiParams!!.borderColor)
        }
        background = drawable
    }
}
