/*
 * Shows one collection-list cell in the visual style, where the title sits over an image with an
 * optional effect. initUI applies a UIParams: title font, then one of four image effects, then a
 * fixed background colour for the container. It first hides both effect views, and each branch
 * turns on only the view it needs, so a view styled earlier does not carry the old effect over.
 * UIParams must have titleFont set, and effectImageGradient too when the effect is GRADIENT.
 */
package com.obvizo.v2.core.commerce.collections.list.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.data.SettingsConstants.EffectImage
import com.ouacom.fosodexo.R
import kotlinx.android.synthetic.main.commerce_collection_list_visual_cell.view.*

class CollectionListVisualView : RelativeLayout {

    // All three constructors inflate the same cell layout into this view so the synthetic view
    // references resolve.
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_collection_list_visual_cell, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_collection_list_visual_cell, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_collection_list_visual_cell, this, true)
    }

    fun initUI(uiParams: UIParams) {

        view_title.setGBSettingsFont(uiParams.titleFont)

        // Both effect views start hidden so that only the selected effect shows below; BLUR uses
        // the band, OPACITY and GRADIENT use the overlay.
        view_overlay_effect.visibility = View.GONE
        view_band.visibility = View.GONE

        when (uiParams.effectImage) {
            EffectImage.OPACITY -> {
                view_overlay_effect.alpha = 1F
                view_overlay_effect.setBackgroundColor(resources.getColor(R.color.overlay_effect_opacity_color))
                view_overlay_effect.visibility = View.VISIBLE
            }
            EffectImage.GRADIENT -> {
                // The gradient overlay is drawn at 60% alpha, unlike the fully opaque overlay of
                // OPACITY.
                view_overlay_effect.alpha = 0.6F

                val effectImageGradient = uiParams.effectImageGradient
                // A gradient needs at least two colours; with fewer, the overlay is still shown
                // but keeps whatever background it already had.
                if (effectImageGradient.colors.size >= 2) {
                    view_overlay_effect.background = effectImageGradient.generateDrawable()
                }

                view_overlay_effect.visibility = View.VISIBLE
            }
            EffectImage.BLUR -> {
                // The band gets white passed through UiUtils.addOpacity with 0.2.
                view_band.setBackgroundColor(UiUtils.addOpacity(Color.WHITE, 0.2f))
                view_band.visibility = View.VISIBLE
            }
            EffectImage.NONE -> {
                // Resets alpha because an earlier GRADIENT call may have left it at 0.6.
                view_overlay_effect.alpha = 1F
                view_overlay_effect.visibility = View.GONE
            }
        }

        // The container colour is fixed and does not depend on UIParams.
        view_background_container.setBackgroundColor(Color.parseColor("#F1F1F1"))

    }

    class UIParams : BaseUIParameters() {

        lateinit var titleFont: GBSettingsFont

        var effectImage: EffectImage = EffectImage.NONE
        /**
         * Read only in the GRADIENT branch, so it can stay unset for the other effects.
         */
        lateinit var effectImageGradient: GBSettingsGradient

        fun setListBackgroundColor(background: Int) {
            //This view does not use list background
        }

    }

}
