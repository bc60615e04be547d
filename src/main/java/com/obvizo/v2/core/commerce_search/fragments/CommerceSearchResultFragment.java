/*
 * Shows commerce search results for one section in a swipe-refresh recycler list, with an
 * empty-state icon and text whenever the adapter holds no items. A keyword from the arguments or
 * from doSearchKeyword becomes the pending keyword and is sent to the search API singleton, with
 * this fragment as the callback. onAPIResponse sets aside interim empty responses, passes the
 * items to setSearchResult, and turns load-more on or off depending on whether the last response
 * has a next page. onRefresh re-sends the current keyword, and onLoadMore asks for the page after
 * the last response. Tapping a result opens the product detail activity and passes it the whole
 * result list as variants.
 */
package com.obvizo.v2.core.commerce_search.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.commerce.catalog.detail.activities.CatalogProductDetailActivity;
import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce_search.CommerceSearchManagerAPI;
import com.obvizo.v2.core.commerce_search.adapters.CommerceSearchResultRecyclerAdapter;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBCommerceSearchResponseData;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.searchv4.UtilsSearch;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.Settings;
import com.ouacom.fosodexo.R;

import java.util.List;

public class CommerceSearchResultFragment extends Fragment implements CommerceSearchManagerAPI.OnSearchAPIResponse, 
                                                                                                                SwipeRefreshLayout.Callbacks, 
                                                                                                                GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener
{
    protected String mSectionId;
    /**
     * This type is sent unchanged with every search request this fragment makes.
     */
    private String mSearchType = "GBModuleTypeCommercesearch";
    protected CommerceSearchResultRecyclerAdapter mRecyclerAdapter;
    /**
     * The most recent accepted response. hasLoadMore reads its next page, and onLoadMore hands it
     * to executeLoadMoreRequest.
     */
    protected GBCommerceSearchResponseData mLastSearchResponseData;
    
    // Pending search. Will be used when the fragment is created.
    private String mPendingKeywordSearch = null;
    
    private GBRecyclerView      mRecyclerView;
    private SwipeRefreshLayout  mSwipeRefreshLayout;
    private ViewGroup           mFragmentLayout;
    private ImageView           mEmptyImageView;
    private GBTextView              mEmptyTextView;
    private ViewGroup           mEmptyContainer;
    private int                 backgroundColorSearchEmpty;
    /**
     * Stays 0, which is a fully transparent ARGB color, so the list background disappears once
     * there are results.
     */
    private int                 backgroundColorSearchNotEmpty;
    /**
     * Stays true until the first onAPIResponse that is not set aside. Until then, even an
     * unfinished empty response updates the screen.
     */
    private boolean             isFirstRequest;
    /**
     * Remembers the "no results" text so that a recreated view shows it instead of the default
     * search prompt.
     */
    private String emptyTextToDisplay = null;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        isFirstRequest = true;
        
        Bundle args = getArguments();
        // The arguments come from newInstance. The keyword may be null, in which case no search
        // runs when the view is created.
        mSectionId = args.getString("sectionId");
        mPendingKeywordSearch = args.getString("keyword");
                // The adapter is created here, before any view exists, so it keeps its items when
                // the view is recreated. onCreateView attaches it.
                mRecyclerAdapter = new CommerceSearchResultRecyclerAdapter(getActivity(), mSectionId);
                mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {

        NavbarSettings.getGbsettingsNavbarBackgroundcolor();
        backgroundColorSearchNotEmpty = 0;
        backgroundColorSearchEmpty = UiUtils.addOpacity(
                DesignSettings.getGbsettingsSectionsDesignListbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_SEARCH),
                DesignSettings.getGbsettingsSectionsDesignListbackgroundopacity(mSectionId, DesignSettings.DesignType.COMMERCE_SEARCH));
        
        // The inflated layout is cached, so views are looked up and configured only once and later
        // calls return the same layout.
        if (mFragmentLayout == null)
        {
            mFragmentLayout = (ViewGroup) inflater.inflate(R.layout.search_results_fragment, null, true);

            
            mFragmentLayout.setBackgroundColor(UiUtils.addOpacity(DesignSettings
                    .getGbsettingsSectionsDesignListbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_SEARCH), DesignSettings
                    .getGbsettingsSectionsDesignListbackgroundopacity(mSectionId, DesignSettings.DesignType.COMMERCE_SEARCH)));
            
            
            mRecyclerView = (GBRecyclerView) mFragmentLayout.findViewById(R.id.list_recyclerview);
            
            int paddingTop = getResources().getDimensionPixelSize(R.dimen.commerce_search_list_padding);
            int paddingBottom = paddingTop;
            int paddingRight = paddingTop;
            int paddingLeft = paddingTop;
            // commerce_search_list_padding is applied equally on all four sides.
            mRecyclerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            
            mRecyclerView.setOnTouchListener( new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // Hide the keyboard
                    UtilsSearch.hideKeyboard(v);
                    // Returning false lets the list still handle the touch for scrolling and
                    // clicks.
                    return false;
                }
            });
            
            mEmptyContainer  = (ViewGroup) mFragmentLayout.findViewById(R.id.empty_container);
            mEmptyContainer.setOnTouchListener( new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    UtilsSearch.hideKeyboard(v);
                    return false;
                }
            });
            mEmptyImageView = (ImageView) mFragmentLayout.findViewById(R.id.iv_empty_icon);
            mEmptyTextView     = (GBTextView) mFragmentLayout.findViewById(R.id.tv_empty_text);
            mSwipeRefreshLayout = (SwipeRefreshLayout) mFragmentLayout.findViewById(R.id.swipe_layout);

            // Setup the recyclerview
            mRecyclerView.setGBAdapter(mRecyclerAdapter);

            // Empty views
            mEmptyImageView.setColorFilter(
                    DesignSettings.getGbsettingsSectionsDesignEmptyscreenIconcolor(mSectionId, DesignSettings.DesignType.COMMERCE_SEARCH),
                    PorterDuff.Mode.MULTIPLY);
            mEmptyTextView.setTextColor(
                    DesignSettings.getGbsettingsSectionsDesignEmptyscreenTextcolor(mSectionId, DesignSettings.DesignType.COMMERCE_SEARCH));
            
            
            
            if (emptyTextToDisplay == null)
            {
                this.mEmptyTextView.setText(Languages.getSearchSomething());
            }
            else
            {
                this.mEmptyTextView.setText(emptyTextToDisplay);                
            }

            this.mEmptyImageView.setImageDrawable( DataManager.getVectorDrawableFromResource(R.drawable.gbicongeneric_search));
            
            // Hides the empty state right away if the adapter already holds items from an earlier
            // search.
            refreshEmptyContainerVisibility();
            
            // Swipe layout. 
            mSwipeRefreshLayout.setLoadMoreEnabled(false);
            // Refresh and load-more stay disabled until doSearchKeyword or a response turns them
            // on.
            mSwipeRefreshLayout.setRefreshEnabled(false);
            mSwipeRefreshLayout.setCallbacks(this);

        }
        // doSearchKeyword does nothing while mSwipeRefreshLayout is null, so the pending search is
        // sent here once views exist. This runs on every onCreateView, so it repeats the last
        // keyword.
        if(mPendingKeywordSearch != null)
            doSearchKeyword(mPendingKeywordSearch);
        return mFragmentLayout;
    }

    @Override
    public void onAPIResponse(GBCommerceSearchResponseData data, boolean requestedFromSearched)
    {
        // After the first request, an empty response that is not finished yet is stored but leaves
        // the UI unchanged while loading continues.
        if(data!= null && !data.isRequestFinished() && data.isEmptyResult())
        {
            if(! isFirstRequest)
            {
                mLastSearchResponseData = data;
                // Loading is pending.
                return;
            }
        }
        
        
        // Any load-more in progress ends with a response. load-more stays off unless it is
        // re-enabled below.
        mSwipeRefreshLayout.setLoadingMore(false);
        mSwipeRefreshLayout.setLoadMoreEnabled(false);
        
        // The refresh spinner stops only once the request reports that it has finished.
        if(data != null && data.isRequestFinished())
        {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setRefreshEnabled(false);
        }

        if(data != null)
        {
            // Case: a finished empty response for the current keyword arrives after a non-empty
            // one. It is shown, but the method returns before load-more is re-enabled, so
            // load-more stays off.
            if(data.isRequestFinished() && data.isEmptyResult() && !isFirstRequest && mPendingKeywordSearch.contentEquals(data.getSearchKeywords()))
            {
                // Show the empty result without re-enabling load more
                if(mLastSearchResponseData != null && !mLastSearchResponseData.isEmptyResult())
                {
                    mLastSearchResponseData = data;
                    setSearchResult(data, mPendingKeywordSearch, data.getListItems(), requestedFromSearched);
                    return;
                }           
            }
            mLastSearchResponseData = data;
            // requestedFromSearched is passed on as isLoadMoreAction, and its negation reaches
            // addListData.
            setSearchResult(data, mPendingKeywordSearch, data.getListItems(), requestedFromSearched);
            
            // refresh if it should enable or not
            mSwipeRefreshLayout.setLoadMoreEnabled(hasLoadMore());
        }
        // Reached only when no earlier return was taken. A first response that is empty but
        // unfinished also clears the flag here.
        isFirstRequest = false;
    }
    
    /**
     * Stores the keyword before checking the views, so a call made before onCreateView is carried
     * out later by onCreateView.
     */
    public void doSearchKeyword(String keyword)
    {
        mPendingKeywordSearch = keyword;
        if(mSwipeRefreshLayout != null)
        {
            mSwipeRefreshLayout.setRefreshEnabled(true);
            mSwipeRefreshLayout.setRefreshing(true);            
        }
        else
        {
            return;
        }
        
        StatsManager.getInstance().trackSearch(keyword);

        // The last argument is false here and also in onRefresh.
        CommerceSearchManagerAPI.getInstance().executeSearchRequest(mSectionId, mSearchType, keyword, this, false);
    }
    
    /**
     * Adds the items to the adapter and records a results-view stat only when the list is
     * non-empty. A finished empty response replaces the empty text with the "no results" message
     * for this keyword.
     */
    public void setSearchResult(GBCommerceSearchResponseData data, String keyword, List<GBVariant> searchData, boolean isLoadMoreAction)
    {
        if(mRecyclerAdapter != null && searchData != null)
        {
            mRecyclerAdapter.addListData(searchData, !isLoadMoreAction);

            if (!searchData.isEmpty())
            {
                StatsManager.getInstance().trackViewSearchResults(keyword);
            }
        }

        if (data.isRequestFinished() && data.isEmptyResult() )
        {
            emptyTextToDisplay = Languages.getSearchNoResults(keyword);
            mEmptyTextView.setText(emptyTextToDisplay);
        }

        refreshEmptyContainerVisibility();
    }
    
    /**
     * Shows the empty container and the list background color only when the adapter has no items.
     * Both the adapter and the container must exist first.
     */
    private void refreshEmptyContainerVisibility()
    {
        if ((mRecyclerAdapter != null) && (mEmptyContainer != null))
        {
            if (mRecyclerAdapter.getGBItemsCount() > 0)
            {
                mEmptyContainer.setVisibility(View.GONE);
                mFragmentLayout.setBackgroundColor(backgroundColorSearchNotEmpty);
            }
            else
            {
                mEmptyContainer.setVisibility(View.VISIBLE);
                mFragmentLayout.setBackgroundColor(backgroundColorSearchEmpty);
            }
        }
    }
    
    /**
     * The keyword may be null. onCreate reads both values back by the same keys.
     */
    public static CommerceSearchResultFragment newInstance(String sectionId, String pendingKeywordSearch)
    {
        CommerceSearchResultFragment fragment = new CommerceSearchResultFragment();
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        args.putString("keyword", pendingKeywordSearch);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onRefresh()
    {
        // The refresh callback re-sends the current keyword only when Utils.isStringNonNull
        // accepts it.
        if(Utils.isStringNonNull(mPendingKeywordSearch))
        {
            CommerceSearchManagerAPI.getInstance().executeSearchRequest(mSectionId, mSearchType, mPendingKeywordSearch, this, false);
        }
    }

    @Override
    public void onLoadMore()
    {
        if(Utils.isStringNonNull(mPendingKeywordSearch))
        {
            // Passes the last response, from which the manager builds the next page request.
            CommerceSearchManagerAPI.getInstance().executeLoadMoreRequest(mLastSearchResponseData, this);
        }
    }

    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator indicatorViewholder, int position)
    {
        List<GBVariant> listResult = mRecyclerAdapter.getListResultItems();
        // The position indexes the adapter's result list. The extras take the variant id, its
        // product id, and the section id looked up from the product's collection at index 0, plus
        // the full list as variants.
        CatalogProductDetailActivity.ProductDetailsDataExtra dataExtra = new CatalogProductDetailActivity.ProductDetailsDataExtra(((AbsCommerceBaseModel) listResult.get(position)).id, ((AbsCommerceBaseModel) listResult.get(position).product).id, Settings.getCommerceSectionId(String.valueOf(listResult.get(position).getProduct().getCollectionIdFromIndex(0)))).setVariants(listResult);

        CatalogProductDetailActivity.startActivity(view.getContext(), dataExtra);
        
        // Hide the keyboard
        UtilsSearch.hideKeyboard(mRecyclerView);
    }

    /**
     * True only when a response has been stored and Utils.isStringNonNull accepts its next page
     * value.
     */
    public boolean hasLoadMore()
    {
        if(mLastSearchResponseData!= null)
        {
            return (Utils.isStringNonNull(mLastSearchResponseData.getNextPage()));
        }
        return false;
    }
}
