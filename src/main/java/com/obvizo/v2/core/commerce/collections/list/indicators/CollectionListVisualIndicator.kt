/*
 * Binds one commerce collection item to a visual list row for the recycler indicator framework,
 * parallel to the classic indicator but with its own view and settings. getUIParameters turns the
 * section's visual design settings into UIParams, including a list background color with its
 * opacity applied. initCell applies those params to a new row. refreshCell sets the title, the
 * picture, padding that depends on position, and the click action. Clicking behaves as in the
 * classic row: click-to-call sections go through the link manager, and others open
 * HomeRootActivity for that section.
 */
package com.obvizo.v2.core.commerce.collections.list.indicators

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.commerce.collections.list.adapters.CommerceCollectionsAdapter
import com.obvizo.v2.core.commerce.collections.list.views.CollectionListVisualView
import com.obvizo.v2.core.common.activities.HomeRootActivity
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.ouacom.fosodexo.R

class CollectionListVisualIndicator : GBRecyclerViewIndicator<CollectionListVisualView, CommerceCollectionsAdapter.CollectionItem, CollectionListVisualView.UIParams> {

    constructor(objectData: CommerceCollectionsAdapter.CollectionItem) : super(objectData)

    override fun getViewCell(context: Context?, parent: ViewGroup?): CollectionListVisualView{
        return CollectionListVisualView(context)
    }

    override fun initCell(holder: GBRecyclerViewHolder<CollectionListVisualView>?, params: CollectionListVisualView.UIParams?) {
        // Has the same non-null requirement on params as the classic indicator; a null value
        // throws NullPointerException.
        holder?.view?.initUI(params!!)
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<CollectionListVisualView>?,
                             adapter: GBBaseRecyclerAdapter<*>?, params: CollectionListVisualView.UIParams?, position: Int, viewType: Int) {

        holder?.view?.findViewById<GBTextView>(R.id.view_title)?.text = objectData.title

        // The picture is loaded with false as the second argument, where the classic row's
        // thumbnail passes true.
        holder?.view?.findViewById<GBImageView>(R.id.view_picture)?.setGBSettingsImage(objectData.collectionImage, false)

        // holder!! throws NullPointerException on a null holder, unlike the safe calls around it.
        var verticalPadding = holder!!.view.resources.getDimensionPixelSize(R.dimen.collection_list_visual_padding)

        // Left and right get the full padding. Only the first row gets a full top; every other top
        // and every bottom gets half. With 16px, row 0 is 16 top and 8 bottom and row 1 is 8 top
        // and 8 bottom, so rows sit 16px apart, the same as the list's top edge.
        holder?.view?.setPadding(verticalPadding, if(position == 0) verticalPadding else verticalPadding / 2, verticalPadding, verticalPadding / 2)

        // The listener is reset on every refresh, so a recycled row opens the item it currently
        // shows.
        holder?.view?.setOnClickListener { view ->
                var context = view.context

                // CHECK CLICK TO CALL SECTION
                val id = objectData.sectionId
                val type = Settings.getGbsettingsSectionsType(id)
                // As in the classic row, CLICKTO goes to the link manager, and anything else opens
                // HomeRootActivity with the id under "sectionId".
                if (type == SettingsConstants.ModuleType.CLICKTO) {
                    GBLinksManager.instance().manageClickToCallLink(context, id)
                } else {
                    val intent = Intent(context, HomeRootActivity::class.java)
                    intent.putExtra("sectionId", id)
                    context.startActivity(intent)
                    // The slide animation runs only when the view's context is an Activity.
                    if (context is Activity) {
                        (context as Activity).overridePendingTransition(
                                R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation)
                    }
                }
            }
    }

    /**
     * Builds a new UIParams on each call from the section's visual design settings. The list
     * background color is merged with its opacity before it is stored, and the title font, image
     * effect and effect gradient are copied across as read.
     */
    override fun getUIParameters(sectionId: String?): CollectionListVisualView.UIParams? {
        val uiParams = CollectionListVisualView.UIParams()
        /***** BACKGROUND LIST COLOR  */
        val backgroundColor = DesignSettings.getGbsettingsSectionsDesignVisualListbackgroundcolor(sectionId, DesignSettings.DesignType.COMMERCE_COLLECTIONLIST)
        val backgroundOpacity = DesignSettings.getGbsettingsSectionsDesignVisualListbackgroundopacity(sectionId, DesignSettings.DesignType.COMMERCE_COLLECTIONLIST)
        val backgroundAlphaColor = UiUtils.addOpacity(backgroundColor, backgroundOpacity)

        uiParams.setListBackgroundColor(backgroundAlphaColor)

        uiParams.titleFont = DesignSettings.getGbsettingsSectionsDesignVisualTitlefont(sectionId, DesignSettings.DesignType.COMMERCE_COLLECTIONLIST)
        uiParams.effectImage = DesignSettings.getGbsettingsSectionsDesignVisualEffectimage(sectionId, DesignSettings.DesignType.COMMERCE_COLLECTIONLIST)
        uiParams.effectImageGradient = DesignSettings.getGbsettingsSectionsDesignVisualEffectimagebackgroundcolorgradient(sectionId, DesignSettings.DesignType.COMMERCE_COLLECTIONLIST)

        return uiParams
    }
}
