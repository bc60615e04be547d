/*
 * Shows one collection-list cell in the classic style, inflating its layout in every constructor
 * and styling it in initUI from a UIParams object. The caller builds a UIParams, sets titleFont
 * (it has no default), and passes it to initUI, which sets the background, title font, separator
 * colour and thumbnail corner radius.
 */
package com.obvizo.v2.core.commerce.collections.list.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.SettingsConstants.ThumbFormat
import com.ouacom.fosodexo.R
import kotlinx.android.synthetic.main.commerce_collection_list_classic_cell.view.*

class CollectionListClassicView : RelativeLayout {

    // Each constructor inflates the same layout attached to this view, so view_title,
    // view_separator_bottom and view_image exist before initUI runs.
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_collection_list_classic_cell, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_collection_list_classic_cell, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_collection_list_classic_cell, this, true)
    }

    // Reads titleFont, so that lateinit field must be set before this call or it throws.
    fun initUI(uiParams: UIParams) {

        setBackgroundColor(uiParams.listBackgroundColor)

        view_title.setGBSettingsFont(uiParams.titleFont)

        view_separator_bottom.setBackgroundColor(uiParams.separatorColor)

        // SQUARE and any other ThumbFormat value both give square corners; only CIRCLE rounds the
        // image.
        when (uiParams.thumbFormat) {
            ThumbFormat.CIRCLE -> {
                view_image.setImageRadius(1f) // Set a maximum value to get a circle
            }
            ThumbFormat.SQUARE -> {
                view_image.setImageRadius(0f)
            }
            else -> {
                view_image.setImageRadius(0f)
            }
        }
    }

    // The field defaults mean a UIParams with only titleFont set still styles a cell: white
    // separator and square thumbnail.
    class UIParams : BaseUIParameters() {

        val listBackgroundColor: Int = 0

        /**
         * Has no default; initUI reads it unconditionally.
         */
        lateinit var titleFont: GBSettingsFont

        var separatorColor: Int = Color.WHITE

        var thumbFormat: ThumbFormat = ThumbFormat.SQUARE
    }

}
