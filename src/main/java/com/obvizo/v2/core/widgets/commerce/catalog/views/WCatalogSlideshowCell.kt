/*
 * A catalog slideshow cell view inflates its layout into the inherited mContent container, then
 * initUI styles the title, subtitle, action button and an image effect from a parameter object.
 * The nested params class is filled from per-widget settings by generateWidgetParameters, and
 * initUI reads it through getters, so parameters should be generated before initUI runs. The view
 * accessors look up the same child views by id on every call, so they work only after construction
 * has inflated the layout.
 */
package com.obvizo.v2.core.widgets.commerce.catalog.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBButtonIcon
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell
import com.obvizo.v2.data.SettingsConstants
import com.ouacom.fosodexo.R

class WCatalogSlideshowCell : WidgetCommonCell {

    /**
     * Each constructor inflates the same layout attached to mContent, so every by-id lookup in
     * this class depends on these child ids existing in that layout.
     */
    constructor(context: Context) : super(context)
    { LayoutInflater.from(context).inflate(R.layout.widget_catalog_slideshow_cell, mContent, true) }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    { LayoutInflater.from(context).inflate(R.layout.widget_catalog_slideshow_cell, mContent, true) }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    { LayoutInflater.from(context).inflate(R.layout.widget_catalog_slideshow_cell, mContent, true) }

    //////////////////////////////////////////////
    // Inits
    //////////////////////////////////////////////

    override fun findViews() {

    }

    /**
     * super.initUI runs first, so the width and background settings below take precedence over
     * anything it sets on mContent or mWidgetContent; each lookup uses !!, so a missing id throws
     * NullPointerException.
     */
    fun initUI(uiParameters: CatalogSlideshowCellUIparams) {
        super.initUI(uiParameters)

        findViewById<GBTextView>(R.id.view_widget_cell_title)!!.setGBSettingsFont(uiParameters.mTitleFont)
        findViewById<GBTextView>(R.id.view_widget_cell_subtitle)!!.setGBSettingsFont(uiParameters.mSubtitleFont)
        val params: FrameLayout.LayoutParams = mContent.layoutParams as FrameLayout.LayoutParams
        // Content width is screen width minus both margins, e.g. 1080 px screen with 16 px margins
        // on each side gives 1048 px.
        params.width = UiUtils.getScreenWidth(context) - uiParameters.mMarginLeft - uiParameters.mMarginRight
        mContent.layoutParams = params

        invalidate()

        // Only centered alignment changes gravity here; LEFT or any other value keeps the gravity
        // defined in the layout.
        if(uiParameters.getHorizontalAlign().getGravity() == Gravity.CENTER_HORIZONTAL)
        {
            findViewById<LinearLayout>(R.id.view_widget_cell_infos_container)!!.gravity = Gravity.CENTER
            findViewById<GBTextView>(R.id.view_widget_cell_title)!!.gravity = Gravity.CENTER
            findViewById<GBTextView>(R.id.view_widget_cell_subtitle)!!.gravity = Gravity.CENTER
        }

        // Padding is horizontal only, using the same dimension on both sides, with top and bottom
        // set to zero.
        findViewById<LinearLayout>(R.id.view_widget_cell_infos_container)!!.setPadding(resources.getDimensionPixelOffset(R.dimen.widget_common_padding), 0, resources.getDimensionPixelOffset(R.dimen.widget_common_padding), 0)

        findViewById<GBButtonIcon>(R.id.view_widget_cell_button)!!.setText(uiParameters.getButtonTitle())
        findViewById<GBButtonIcon>(R.id.view_widget_cell_button)!!.setBackgroundResource(R.drawable.edit_text_rounded_border)
        findViewById<GBButtonIcon>(R.id.view_widget_cell_button)!!.styleButtonWithLevel(2, uiParameters.getActionButtonSettings())

        // GONE removes the button from layout entirely; since buttonDisplay defaults to false, the
        // button stays hidden unless the widget setting enables it.
        findViewById<GBButtonIcon>(R.id.view_widget_cell_button)!!.visibility = if (uiParameters.getButtonDisplay()) View.VISIBLE else View.GONE

        mContent.setBackgroundColor(Color.TRANSPARENT)
        mWidgetContent.setBackgroundColor(Color.TRANSPARENT)

        // Any effect value other than 1 or 2 leaves the effect container background and thumbnail
        // alpha as the layout defines them.
        when (uiParameters.getMEffectImage()){
            // Gradient effect
            1 -> {
                findViewById<FrameLayout>(R.id.view_effect_container)!!.background = UiUtils.generateGradientBackground(uiParameters.getMGrandient())
                // In both effect cases the thumbnail is drawn at half opacity.
                findViewById<ImageView>(R.id.view_widget_cell_thumbnail)!!.alpha = 0.5f
            }
            // Color effect
            2 -> {
                findViewById<FrameLayout>(R.id.view_effect_container)!!.setBackgroundColor(Color.BLACK)
                findViewById<ImageView>(R.id.view_widget_cell_thumbnail)!!.alpha = 0.5f
            }
            else -> {
                // no effect
            }
        }
    }

    //////////////////////////////////////////////
    // Views
    //////////////////////////////////////////////

    fun getViewImageThumbnail() : ImageView
    {
        return findViewById<ImageView>(R.id.view_widget_cell_thumbnail)!!
    }

    fun getViewTextTitle() : GBTextView
    {
        return findViewById<GBTextView>(R.id.view_widget_cell_title)!!
    }

    fun getViewTextSubtitle() : GBTextView
    {
        return findViewById<GBTextView>(R.id.view_widget_cell_subtitle)!!
    }

    fun getViewButton() : GBButtonIcon
    {
        return findViewById<GBButtonIcon>(R.id.view_widget_cell_button)!!
    }

    /**
     * Holds per-widget display options; the initial values (left alignment, hidden button, title
     * "Buy now", effect 1) apply until generateWidgetParameters overwrites them.
     */
    class CatalogSlideshowCellUIparams : WidgetCommonBaseUIParameters(){

        private var horizontalAlign: SettingsConstants.HorizontalAlign = SettingsConstants.HorizontalAlign.LEFT
        private var actionButtonSettings: GBSettingsButton = GBSettingsButton()
        private var buttonDisplay: Boolean = false
        private var buttonTitle: String = "Buy now"
        private var mGrandient: GBSettingsGradient = GBSettingsGradient()
        /**
         * The default of 1 selects the gradient branch in initUI.
         */
        private var mEffectImage: Int = 1

        /**
         * sectionId is only forwarded to super; every setting here is read by widgetId, and
         * returning this lets the generated object be passed straight to initUI.
         */
        override fun generateWidgetParameters(sectionId: String, widgetId: String): CatalogSlideshowCellUIparams {
            super.generateWidgetParameters(sectionId, widgetId)

            horizontalAlign = WidgetsSettings.getGbsettingsWidgetsHorizontalalign(widgetId)


            // Opacity settings are read but not applied
            val widgetsCellbackgroundopacity = WidgetsSettings.getGbsettingsWidgetsCellbackgroundopacity(widgetId)
            val widgetWidgetbackgroundopacity = WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundopacity(widgetId)
            val widgetsColorWidgetbackground = WidgetsSettings.getGbsettingsWidgetsCellbackgroundopacity(widgetId)

            actionButtonSettings = WidgetsSettings.getGbsettingsWidgetsActionbutton(widgetId)
            buttonTitle = WidgetsSettings.getGbsettingsWidgetsActionbuttonTitle(widgetId)
            buttonDisplay = WidgetsSettings.getGbsettingsWidgetsActionbuttonDisplay(widgetId)

            // The gradient is used by initUI only when the effect value is 1.
            mGrandient = WidgetsSettings.getGbsettingsWidgetsEffectimagebackgroundcolorgradient(widgetId)
            mEffectImage= WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId)
            return this
        }

        fun getHorizontalAlign(): SettingsConstants.HorizontalAlign {
            return horizontalAlign
        }

        fun getActionButtonSettings(): GBSettingsButton {
            return actionButtonSettings
        }

        fun getButtonTitle(): String {
            return buttonTitle
        }

        fun getButtonDisplay(): Boolean {
            return buttonDisplay
        }

        fun getMGrandient():GBSettingsGradient {
            return mGrandient
        }

        fun getMEffectImage():Int {
            return mEffectImage
        }
    }
}
