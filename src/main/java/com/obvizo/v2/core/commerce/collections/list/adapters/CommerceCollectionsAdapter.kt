/*
 * Builds a single-column vertical list of collections from the target sections of one section. At
 * construction it reads the COMMERCE_COLLECTIONLIST template for the section. It then turns each
 * target id into a CollectionItem with that target's pretty title and collection image, and hands
 * the items to addListData. addListData converts each item into an indicator through
 * generateIndicator, where the template picks a visual or classic row, and passes the indicators
 * to addGBListIndicators.
 */
package com.obvizo.v2.core.commerce.collections.list.adapters

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.commerce.collections.list.indicators.CollectionListClassicIndicator
import com.obvizo.v2.core.commerce.collections.list.indicators.CollectionListVisualIndicator
import com.obvizo.v2.core.data.models.settings.GBSettingsImage
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * Adapter for the product's collections
 * COMMERCE_COLLECTIONS_VISUAL - indicator : CollectionListVisualIndicator
 * COMMERCE_COLLECTIONS_CLASSIC - indicator : CollectionListClassicIndicator
 */
class CommerceCollectionsAdapter(context: Context, sectionId: String?)  : GBBaseRecyclerAdapter<CommerceCollectionsAdapter.CollectionItem>(context, sectionId)  {

    data class CollectionItem(val sectionId: String, val title: String, val collectionImage: GBSettingsImage)

    /**
     * Declared above the init block so it is already assigned when init calls addListData, which
     * reads it through generateIndicator. If it were moved below init, it would be unset during
     * that first call.
     */
    private val template: SettingsConstants.TemplateType = DesignSettings.getGbsettingsSectionsDesignTemplate(mSectionId, DesignSettings.DesignType.COMMERCE_COLLECTIONLIST)
    private val listItems: ArrayList<CollectionItem> = ArrayList()

    init {
        /**
         * Produces one item per target, in the order returned; a section with no targets gives an
         * empty list.
         */
        val listTargets = Settings.getGbsettingsSectionsTargets(mSectionId)
        for (sectionT in listTargets) {
            val itemTitle = Settings.getGbsettingsSectionsPrettytitle(sectionT)
            val itemImage = Settings.getGbsettingsSectionsCollectionimage(sectionT)
            listItems.add(CollectionItem(sectionT, itemTitle, itemImage))
        }
        /**
         * The first load is passed with refresh set to true.
         */
        addListData(listItems, true)
    }

    override fun addListData(list: List<CollectionItem>?, refresh: Boolean) {
        val indicators = ArrayList<GBRecyclerViewIndicator<*,*,*>>()
        // A null list yields no indicators, but addGBListIndicators is still called with the given
        // refresh flag.
        list?.forEach { target ->
            generateIndicator(target)?.let { indicator -> indicators.add(indicator) }
        }
        addGBListIndicators(indicators, refresh)
    }

    /**
     * Generates the indicator to be used on the list
     * @param item A [CollectionItem]
     * @return a [GBRecyclerViewIndicator]
     * Any other [template] falls back to a [CollectionListClassicIndicator]
     */
    fun generateIndicator(item: CollectionItem): GBRecyclerViewIndicator<*,*,*>? {
        // Only COMMERCE_COLLECTIONS_VISUAL gives the visual row; every other template gets the
        // classic row, so each branch returns an indicator and none is null here.
        return when (template) {
            SettingsConstants.TemplateType.COMMERCE_COLLECTIONS_VISUAL -> CollectionListVisualIndicator(item)
            SettingsConstants.TemplateType.COMMERCE_COLLECTIONS_CLASSIC -> CollectionListClassicIndicator(item)
            else -> CollectionListClassicIndicator(item)
        }
    }

    //--------------------------------------------------------------------------------------------//
    //region [ Override GBBaseRecyclerAdapter ]
    //--------------------------------------------------------------------------------------------//
    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        // Together with the single column from getGBColumnsCount, each collection takes one
        // full-width row in a linear list.
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }
    //endregion
}
