/*
 * Shows the catalog list as cards. The fragment is created with its section id and tracks a
 * collection selection when it is created. It adds top padding so that the list begins below the
 * navbar.
 */
package com.obvizo.v2.core.commerce.catalog.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.commerce.catalog.list.adapters.CatalogListCardAdapter;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

public class CatalogListCardFragment extends CatalogBaseListFragment {

    /**
     * The selection stat for the section's collection is recorded before the fragment exists. The
     * section id is stored under the "sectionId" argument key.
     */
    public static CatalogBaseListFragment newInstance(String sectionId) {

        StatsManager.getInstance().trackSelectContent(StatsManager.ContentType.COLLECTION.name(),
                Settings.getGbsettingsSectionsCommercesource(sectionId).getCollectionId());

        final Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        final CatalogListCardFragment fragment = new CatalogListCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        final int navbarHeight = mNavbar.getNavBarHeight();
        // The top padding equals the navbar height, so the first card starts below it; the other
        // sides have no padding.
        mRecyclerView.setPadding(0, navbarHeight, 0, 0);

        return view;
    }

    @Override
    protected CatalogListCardAdapter generateAdapter() {
        return new CatalogListCardAdapter(getContext(), mSectionId);
    }
}
