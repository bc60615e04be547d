/*
 * Builds the collection list screen once per fragment instance and returns the same view on later
 * creations. On the first build, the navbar base class makes the parent view, the list layout is
 * inflated into contentView, a CommerceCollectionsAdapter for mSectionId is bound to the list, and
 * the navbar is tied to its scrolling. Subclasses call super.onCreateView first, then style the
 * result through getMViewMainContainer.
 */
package com.obvizo.v2.core.commerce.collections.list.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.core.commerce.collections.list.adapters.CommerceCollectionsAdapter
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.navbar.NavbarSettings
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.ouacom.fosodexo.R

abstract class CollectionListBaseFragment : SimpleNavbarFragment() {

    companion object

    private lateinit var mAdapter: CommerceCollectionsAdapter
    /**
     * A non-null mViewMainContainer marks the layout as built, so later onCreateView calls skip
     * straight to tracking and return the cached parent view.
     */
    private var  mViewMainContainer: ViewGroup? = null
    private var mViewParentContainer: ViewGroup? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mViewMainContainer == null) {
            mViewParentContainer = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup?

            mViewMainContainer = inflater.inflate(R.layout.commerce_collection_list, contentView, true) as ViewGroup
            mAdapter = CommerceCollectionsAdapter(context!!, mSectionId)
            mViewMainContainer?.findViewById<GBRecyclerView>(R.id.view_list)?.gbAdapter = mAdapter

            attachNavbarToScroll(mViewMainContainer?.findViewById<GBRecyclerView>(R.id.view_list))
            val navBarHeight = mNavbar.navBarHeight
            // Pads the list top by the navbar height, so a 56px navbar gives the first row a 56px
            // offset.
            mViewMainContainer?.findViewById<GBRecyclerView>(R.id.view_list)?.setPadding(0, navBarHeight, 0, 0)

            // Root sections get no title here, and the title is centred only when the section's
            // navbar align setting is CENTER.
            if (!Settings.isSectionOnRoot(mSectionId)) {
                mNavbar.setTitle(
                        Settings.getGbsettingsSectionsTitle(mSectionId),
                        NavbarSettings.getGbsettingsSectionsNavbarHorizontalalign(mSectionId) == SettingsConstants.HorizontalAlign.CENTER)
            }
        }

        // This sits outside the build check, so every onCreateView call is tracked, not just the
        // first.
        StatsManager.getInstance().trackViewItemList(Settings.getGbsettingsSectionsTitle(mSectionId))

        return mViewParentContainer
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    protected fun getMViewMainContainer(): ViewGroup? = mViewMainContainer
}
