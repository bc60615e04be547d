/*
 * Hosts the commerce search result fragment inside the searchable section layout provided by
 * CommerceSearchableSectionFragment. An optional keyword in the arguments is shown in the navbar
 * search view, saved as a recent search, and given to the child fragment so it searches as soon as
 * its view exists. Each later search press is forwarded to the child, and the recent-search list
 * is hidden.
 */
package com.obvizo.v2.core.commerce_search.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;
import com.ouacom.fosodexo.R;

public class CommerceSearchSectionFragment extends CommerceSearchableSectionFragment
{
    private static final String TAG = CommerceSearchSectionFragment.class.getSimpleName();
    private View mFragmentLayout;
    
    private String keyword;
    private CommerceSearchResultFragment searchResultFragment;
    
    public static CommerceSearchSectionFragment newInstance(String sectionId, int sectionIndex)
    {
        CommerceSearchSectionFragment commerceFragment = new CommerceSearchSectionFragment();
        commerceFragment.createBundle(sectionId, sectionIndex);
        return commerceFragment;
    }

    public static CommerceSearchSectionFragment newInstance(String sectionId, int sectionIndex, String keyword)
    {
        CommerceSearchSectionFragment commerceFragment = new CommerceSearchSectionFragment();
        // The bundle returned by createBundle gets the keyword and is then set again as the
        // arguments.
        Bundle bundle = commerceFragment.createBundle(sectionId, sectionIndex);
        bundle.putString("keyword", keyword);
        commerceFragment.setArguments(bundle);
        return commerceFragment;
    }
    
    @Override
    protected void recoverBundle(Bundle args)
    {
        // The base class restores its own fields first, and then the optional keyword is read.
        super.recoverBundle(args);
        if (args != null)
        {
            try
            {
                this.keyword = args.getString("keyword");
            }
            catch (Exception e)
            {
                GBLog.d(TAG, "Failed to recover bundle");
            }
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout is built only once and needs a section id. Otherwise the cached layout,
        // possibly null, is returned.
        if (mFragmentLayout == null && mSectionId != null)
        {
            mFragmentLayout = super.onCreateView(inflater, container, savedInstanceState);
            LayoutInflater commerceSearchInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(),
                    com.facebook.R.style.Theme_AppCompat_NoActionBar));
            commerceSearchInflater.inflate(R.layout.commerce_search_section_layout, getLayoutContent(), true);
            
            // Reuses a child fragment already in the container, for example after recreation, so a
            // second copy is not added.
            searchResultFragment = (CommerceSearchResultFragment) getChildFragmentManager().findFragmentById(R.id.linear_layout);
            if (searchResultFragment == null)
            {
                searchResultFragment = CommerceSearchResultFragment.newInstance(mSectionId, this.keyword);
                
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.linear_layout, searchResultFragment);
                fragmentTransaction.commit();
            }

            if(this.keyword != null)
            {
                this.mNavbarSearchView.setSearchKeyword(keyword);
                // The initial keyword is shown and saved to recent searches only when the layout
                // is first built.
                RecentSearchManager.getInstance().putSearch(mSectionId, keyword);
            }
        }
        return mFragmentLayout;
    }


    @Override
    public void onSearchPressed(String searchKeywords)
    {
        this.searchResultFragment.doSearchKeyword(searchKeywords);
        
        // Once a search has been made, the recent-search list is hidden so the results are
        // visible.
        this.mRecentSearchContainerView.setVisibility(View.GONE);
    }
}
