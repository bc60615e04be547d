/*
 * Classic-style collection list that reuses the base fragment's view building. It then paints the
 * list container with the section's classic list background color, combined with its opacity
 * setting. Instances come from newInstance, which stores the section and page ids through
 * createBundle.
 */
package com.obvizo.v2.core.commerce.collections.list.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.data.DesignSettings
import com.ouacom.fosodexo.R

class CollectionListClassicFragment : CollectionListBaseFragment () {

    companion object {
        /**
         * Lets Java callers call newInstance directly on the class.
         */
        @JvmStatic
        fun newInstance(sectionId: String, pageId: Int): SimpleNavbarFragment {
            val instance = CollectionListClassicFragment()
            instance.createBundle(sectionId, pageId)
            return instance
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This must run first, since getMViewMainContainer stays null until the base builds the
        // layout, and the color step would then do nothing.
        val view = super.onCreateView(inflater, container, savedInstanceState)

        /***** BACKGROUND LIST COLOR  */
        val backgroundColor = DesignSettings.getGbsettingsSectionsDesignClassicListbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_COLLECTIONLIST)
        val backgroundOpacity = DesignSettings.getGbsettingsSectionsDesignClassicListbackgroundopacity(mSectionId, DesignSettings.DesignType.COMMERCE_COLLECTIONLIST)
        // The color is recomputed and applied on every onCreateView, even when the base returns
        // its cached view.
        val backgroundAlphaColor = UiUtils.addOpacity(backgroundColor, backgroundOpacity)
        (getMViewMainContainer()?.findViewById<FrameLayout>(R.id.view_container))?.setBackgroundColor(backgroundAlphaColor)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
