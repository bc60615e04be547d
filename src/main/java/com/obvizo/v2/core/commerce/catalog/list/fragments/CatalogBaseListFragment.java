/*
 * Shows one section's catalog products in a pull-to-refresh list and keeps that list in step with
 * a CatalogViewModel scoped to the activity. onCreate gets the view model and registers its
 * LiveData observers, then builds the adapter through the subclass's generateAdapter. onCreateView
 * builds the layout once and wires the swipe callbacks back to the view model's reload and
 * load-more calls. Loaded variants, loading state, filter changes and connectivity changes then
 * flow from LiveData into the adapter and the swipe layout. Tapping an item opens the product
 * detail screen.
 */
package com.obvizo.v2.core.commerce.catalog.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.commerce.catalog.detail.activities.CatalogProductDetailActivity;
import com.obvizo.v2.core.commerce.catalog.list.adapters.CatalogListBaseAdapter;
import com.obvizo.v2.core.commerce.catalog.list.filters.views.CatalogFilterFloatingButtonContainer;
import com.obvizo.v2.core.commerce.catalog.list.views.CatalogFilterCircleBandContainer;
import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceFilters;
import com.obvizo.v2.core.commerce.data.viewmodels.CatalogViewModel;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.ouacom.fosodexo.R;

import java.util.List;

/**
 * The base class of the Catalog products list section.
 */
public abstract class CatalogBaseListFragment extends SimpleNavbarFragment implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {

    /**
     * Protected so that subclasses can set its padding after calling super.onCreateView.
     */
    protected GBRecyclerView mRecyclerView;
    /**
     * Built in onCreate by generateAdapter; onCreateView builds it again only if it is still null.
     */
    protected CatalogListBaseAdapter mRecyclerAdapter;

    /**
     * Root returned by onCreateView, kept so that later calls return the same hierarchy instead of
     * inflating again.
     */
    private ViewGroup viewParentView;
    private ViewGroup viewMainContainer;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private CatalogFilterFloatingButtonContainer mFilterButton;
    private CatalogFilterCircleBandContainer mFilterCircleBandContainer;

    /**
     * One instance per section id, stored in the activity's ViewModel store.
     */
    protected CatalogViewModel mViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Observers are registered before the adapter exists. LiveData delivers values only once
        // this fragment is started, which is after onCreateView has set the adapter and swipe
        // layout the observers use.
        initializeData();
        mRecyclerAdapter = generateAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Null only on the first call; later calls skip inflation and return the cached hierarchy,
        // so the adapter and list state are kept.
        if (viewMainContainer == null) {
            mLocalCategoryEnabled = false;
            viewParentView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
            // With attachToRoot set to true, inflate returns the content view itself, so the
            // lookups below search the whole content view.
            viewMainContainer = (ViewGroup) inflater.inflate(R.layout.catalog_list_products, getContentView(), true);

            mSwipeRefreshLayout = viewMainContainer.findViewById(R.id.swipe_layout);
            mRecyclerView = viewMainContainer.findViewById(R.id.list);
            final GoneFishingCell goneFishingCell = viewMainContainer.findViewById(R.id.viewGoneFishingCell);
            mFilterButton = viewMainContainer.findViewById(R.id.filter_button_container);

            final ViewGroup list_container = viewMainContainer.findViewById(R.id.list_container);
            mFilterCircleBandContainer = viewMainContainer.findViewById(R.id.filter_circle_band_container);

            initFilterLayout();

            if (mRecyclerAdapter == null) {
                mRecyclerAdapter = generateAdapter();
            }
            mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
            mRecyclerView.setGBAdapter(mRecyclerAdapter);
            attachNavbarToScroll(mRecyclerView);
            // A pull reloads the list with false as its argument, and reaching the end of the list
            // asks the view model for the next page.
            mSwipeRefreshLayout.setCallbacks(new SwipeRefreshLayout.Callbacks() {
                @Override
                public void onRefresh() {
                    mViewModel.reloadList(false);
                }

                @Override
                public void onLoadMore() {
                    mViewModel.loadMore();
                }
            });

            // The navbar title is set only for sections that are not on the root.
            if (!Settings.isSectionOnRoot(mSectionId)) {
                mNavbar.setTitle(Settings.getGbsettingsSectionsTitle(mSectionId), NavbarSettings.getGbsettingsSectionsNavbarHorizontalalign(mSectionId) == SettingsConstants.HorizontalAlign.CENTER);
            }
        }

        // Tracked on every onCreateView call, including calls that reuse the cached hierarchy.
        StatsManager.getInstance().trackViewItemList(Settings.getGbsettingsSectionsTitle(mSectionId));
        return viewParentView;
    }

    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator gbRecyclerViewIndicator, int position) {
        // Each row's data is cast to GBVariant, and its product is cast to read the product id.
        GBVariant variant = (GBVariant) gbRecyclerViewIndicator.getObjectData();
        displayProductDetailsScreen(variant.id, ((AbsCommerceBaseModel) variant.product).id);
    }

    private void initializeData() {
        // Keying by mSectionId gives each catalog section its own view model, so two sections in
        // the same activity do not share a list.
        mViewModel = ViewModelProviders.of(getActivity()).get(mSectionId, CatalogViewModel.class);
        mViewModel.initialize(mSectionId);

        mViewModel.getCommerceBaseInfos().observe(this, new Observer<GBCommerceBaseInfos>() {
            @Override
            public void onChanged(GBCommerceBaseInfos gbCommerceBaseInfos) {
                mRecyclerAdapter.setCommerceBaseInfos(gbCommerceBaseInfos);
            }
        });

        mViewModel.getVariantsList().observe(this, new Observer<List<GBVariant>>() {
            @Override
            public void onChanged(List<GBVariant> gbVariants) {
                onVariantsLoaded(gbVariants);
                // Load-more is enabled only while the view model reports more pages, and this is
                // checked again on each list update.
                mSwipeRefreshLayout.setLoadMoreEnabled(mViewModel.hasMorePages());
            }
        });

        mViewModel.getCatalogListRepository().getIsLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                // When loading stops, both spinners are cleared. When loading starts with zero
                // items, the refresh spinner is shown. When loading starts with items already
                // shown, as during load-more, the refresh spinner stays hidden.
                if (!isLoading) {
                    mSwipeRefreshLayout.setLoadingMore(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                } else if (mRecyclerAdapter.getGBItemsCount() == 0) {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            }
        });

        mViewModel.getCatalogFilters().observe(this, new Observer<CommerceFilters>() {
            @Override
            public void onChanged(CommerceFilters commerceFilters) {
                // A filter change is applied only when filters are not disabled. The counter is
                // updated, the list scrolls back to the top, and the list reloads with true as its
                // argument.
                if (!mViewModel.getmIsFiltersDisabled().getValue()) {
                    setFiltersCounter(commerceFilters.getFiltersCount());
                    mRecyclerView.scrollToPosition(0);
                    mViewModel.reloadList(true);
                }
            }
        });

        GBNetworkManager.instance().mHasNetworkConnectionLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isConnected) {
                // When the connection comes back, every visible row is bound again.
                if (isConnected && mRecyclerAdapter != null) {
                    mRecyclerAdapter.notifyDataSetChanged();
                }
            }
        });

        // Runs after all observers are registered.
        mViewModel.cleanFilters();
    }

    private void setFiltersCounter(int counter) {
        // The counter is shown only when filters are enabled, and only for the FLOATING and
        // CIRCLEBAND templates; any other template leaves both views as they are.
        if (Settings.getGbsettingsSectionsFiltersEnabled(mSectionId)) {
            switch (Settings.getGbsettingsSectionsFiltersTemplate(mSectionId)) {

                case FLOATING:
                    mFilterButton.setFiltersCounter(counter);
                    break;
                case CIRCLEBAND:
                    mFilterCircleBandContainer.setFilterCounter(counter);
                    break;
            }
        }
    }

    private void initFilterLayout() {
        Settings.getGbsettingsSectionsFiltersEnabled(mSectionId);
        // Both filter views start hidden.
        mFilterCircleBandContainer.setVisibility(View.GONE);
        mFilterButton.setVisibility(View.GONE);
    }

    /**
     * Update the RecyclerView adapter when items change
     */
    protected void onVariantsLoaded(List<GBVariant> data) {
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.addListData(data, true);
        }
    }

    /**
     * Open the products details screen
     *
     * @param variantId, the selected variant id
     * @param productId, the selected product id
     */
    protected void displayProductDetailsScreen(String variantId, String productId) {
        // The adapter's current variant list is passed to the detail screen along with the
        // selected ids and the section.
        CatalogProductDetailActivity.ProductDetailsDataExtra productDetailsDataExtra = new CatalogProductDetailActivity.ProductDetailsDataExtra(variantId, productId, mSectionId).setVariants(mRecyclerAdapter.getListVariants());
        CatalogProductDetailActivity.startActivity(getContext(), productDetailsDataExtra);
    }

    /**
     * To be overridden and return the corresponding adapter.
     *
     * @return the adapter of the products list
     */
    protected abstract CatalogListBaseAdapter generateAdapter();
}
