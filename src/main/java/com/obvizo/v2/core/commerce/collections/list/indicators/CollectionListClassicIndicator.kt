/*
 * Binds one commerce collection item to a classic list row for the recycler indicator framework.
 * getUIParameters reads the section's classic design settings into UIParams, and getViewCell
 * creates the row view. initCell styles a new row from those params, and refreshCell fills in the
 * title, the placeholder and the image, then sets the click action. A click either runs the
 * click-to-call link for the item's section or opens HomeRootActivity for that section with a
 * lateral slide transition.
 */
package com.obvizo.v2.core.commerce.collections.list.indicators

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.commerce.collections.list.adapters.CommerceCollectionsAdapter
import com.obvizo.v2.core.commerce.collections.list.views.CollectionListClassicView
import com.obvizo.v2.core.common.activities.HomeRootActivity
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.RoundedImageView
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.ouacom.fosodexo.R

class CollectionListClassicIndicator : GBRecyclerViewIndicator<CollectionListClassicView, CommerceCollectionsAdapter.CollectionItem, CollectionListClassicView .UIParams> {

    constructor(objectData: CommerceCollectionsAdapter.CollectionItem) : super(objectData)

    override fun getViewCell(context: Context?, parent: ViewGroup?): CollectionListClassicView{
        return CollectionListClassicView(context)
    }

    override fun initCell(holder: GBRecyclerViewHolder<CollectionListClassicView>?, params: CollectionListClassicView.UIParams?) {
        // Assumes params is non-null; a null value throws NullPointerException.
        holder?.view?.initUI(params!!)
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<CollectionListClassicView>?,
                             adapter: GBBaseRecyclerAdapter<*>?,
                             params: CollectionListClassicView.UIParams?, position: Int, viewType: Int) {
        // The safe calls make each step a no-op when the holder or its view is null.
        holder?.view?.findViewById<GBTextView>(R.id.view_title)?.text = objectData.title

        //PLACEHOLDER
        holder?.view?.findViewById<RoundedImageView>(R.id.view_image)?.background = if (params?.thumbFormat == SettingsConstants.ThumbFormat.SQUARE) {
            // SQUARE thumbnails get a light grey rectangle with no corner radius as the
            // placeholder behind the image.
            UiUtils.createRectangleBackground(Color.parseColor("#F1F1F1"), 0)
        } else {
            // Any other format, or null params, gets an oval in the same grey.
            UiUtils.createOvalBackground(Color.parseColor("#F1F1F1"))
        }
        holder?.view?.findViewById<RoundedImageView>(R.id.view_image)?.setGBSettingsImage(objectData.collectionImage, true)

        // The listener is set again on every refresh, so a recycled row opens the item it is bound
        // to now, not an earlier one.
        holder?.view?.setOnClickListener { view ->
            var context = view.context

            // CHECK CLICK TO CALL SECTION
            val id  = objectData.sectionId
            val type = Settings.getGbsettingsSectionsType(id)

            // CLICKTO sections open no screen; the link manager handles them by section id.
            if (type == SettingsConstants.ModuleType.CLICKTO) {
                GBLinksManager.instance().manageClickToCallLink(context, id)
            } else {
                val intent = Intent(context, HomeRootActivity::class.java)
                // HomeRootActivity receives the target section under the "sectionId" extra key.
                intent.putExtra("sectionId", id)
                context.startActivity(intent)
                // The lateral animation is applied only when the view's context is an Activity;
                // otherwise the default transition stays.
                if (context is Activity) {
                    (context as Activity).overridePendingTransition(
                            R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation)
                }
            }
        }
    }

    /**
     * Returns a new UIParams on each call, filled with only the section's classic separator color,
     * thumb format and title font.
     */
    override fun getUIParameters(sectionId: String?): CollectionListClassicView.UIParams? {
        val uiParams = CollectionListClassicView.UIParams()

        uiParams.separatorColor = DesignSettings.getGbsettingsSectionsDesignClassicSeparatorcolor(sectionId, DesignSettings.DesignType.COMMERCE_COLLECTIONLIST)
        uiParams.thumbFormat = DesignSettings.getGbsettingsSectionsDesignClassicThumbformat(sectionId, DesignSettings.DesignType.COMMERCE_COLLECTIONLIST)
        uiParams.titleFont = DesignSettings.getGbsettingsSectionsDesignClassicTitlefont(sectionId, DesignSettings.DesignType.COMMERCE_COLLECTIONLIST)

        return uiParams
    }
}
