/*
 * Shows the catalog list as a grid. It is built like the card list from a section id, but it pads
 * the list on every side with the commerce list padding and adds the navbar height to the top. The
 * grid adapter is created for the same section.
 */
package com.obvizo.v2.core.commerce.catalog.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.commerce.catalog.list.adapters.CatalogListGridAdapter;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.ouacom.fosodexo.R;

/**
 * Shows the product list for a related section
 */
public class CatalogListGridFragment extends CatalogBaseListFragment {

    /**
     * Records a collection selection stat for the section before creating the fragment, then
     * stores the section id under the "sectionId" argument key.
     */
    public static CatalogBaseListFragment newInstance(String sectionId) {
        StatsManager.getInstance().trackSelectContent(StatsManager.ContentType.COLLECTION.name(),
                Settings.getGbsettingsSectionsCommercesource(sectionId).getCollectionId());

        final Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        final CatalogListGridFragment fragment = new CatalogListGridFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        final int navbarHeight = mNavbar.getNavBarHeight();
        final int commerceListPadding = getResources().getDimensionPixelSize(R.dimen.commerce_list_padding);
        // For example, a list padding of 8 px and a navbar of 56 px give a top padding of 64 px
        // and 8 px on the left, right and bottom.
        mRecyclerView.setPadding(commerceListPadding, commerceListPadding + navbarHeight, commerceListPadding, commerceListPadding);

        return view;
    }

    /**
     * Generate a new @CatalogListGridAdapter
     */
    @Override
    protected CatalogListGridAdapter generateAdapter() {
        return new CatalogListGridAdapter(getContext(), mSectionId);
    }
}
