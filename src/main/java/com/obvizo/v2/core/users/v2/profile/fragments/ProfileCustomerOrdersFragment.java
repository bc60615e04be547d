/*
 * Shows a customer's orders for one section, backed by an OrderViewModel that is shared at
 * activity scope and keyed by the section id. onCreate builds the adapter. onCreateView then
 * styles the layout and wires three LiveData observers: commerce base infos go into the adapter,
 * order lists go into the list, and the loading state drives the swipe layout. Pull-to-refresh and
 * load-more are routed to the view model, each asking for 10. When the adapter holds no items, an
 * empty-state panel appears with a button that navigates to the app root.
 */
package com.obvizo.v2.core.users.v2.profile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.commerce.data.viewmodels.OrderViewModel;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.users.v2.profile.adapters.ProfileCustomerOrdersListAdapter;
import com.obvizo.v2.data.DesignSettings;
import com.ouacom.fosodexo.R;

import java.util.List;

public class ProfileCustomerOrdersFragment extends ProfileCustomerDetailBaseFragment {

    private ProfileCustomerOrdersListAdapter mAdapter;
    protected OrderViewModel mViewModel;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View emptyContainerView;

    /**
     * Held in a field so the empty-state button can be given this one listener. It resolves the
     * fragment's context only when the button is clicked.
     */
    private View.OnClickListener continueShopping = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            GBLinksManager.instance().navigateToRoot(ProfileCustomerOrdersFragment.this.getContext());
        }
    };

    /**
     * Puts the section id under the "sectionId" key of the argument bundle, then attaches that
     * bundle to the new fragment.
     */
    public static ProfileCustomerOrdersFragment newInstance(String sectionId) {
        ProfileCustomerOrdersFragment fragment = new ProfileCustomerOrdersFragment();
        Bundle args = fragment.createOrGetBundle();
        args.putString("sectionId", sectionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built once per fragment instance, not once per view. The observers
        // registered in onCreateView all write into this same adapter.
        mAdapter = new ProfileCustomerOrdersListAdapter(getActivity(), mSectionId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shop_orders_list, container, false);
        //Load Design Settings
        int color = DesignSettings.getGbsettingsSectionsDesignOrderListbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
        float alpha = DesignSettings.getGbsettingsSectionsDesignOrderListbackgroundopacity(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
        // Merges the configured opacity into the configured colour. The result is used as the
        // background of the whole inflated layout.
        color = UiUtils.addOpacity(color, alpha);
        view.setBackgroundColor(color);

        //Init swipe layout
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        //Recycler view
        final GBRecyclerView recyclerView = (GBRecyclerView) view.findViewById(R.id.orders_recycler);
        emptyContainerView = view.findViewById(R.id.empty_container);

        // Shows the refresh spinner straight away, before any data arrives. The loading observer
        // below clears it once loading stops.
        mSwipeRefreshLayout.setRefreshing(true);

        //LiveData management
        mViewModel = ViewModelProviders.of(getActivity()).get(mSectionId, OrderViewModel.class);
        // The count 10 is also passed to reloadList and loadMore below, so all three requests ask
        // for the same number.
        mViewModel.initialize(mSectionId, 10);

        //Commerce base infos
        mViewModel.getCommerceBaseInfos().observe(this, new Observer<GBCommerceBaseInfos>() {
            @Override
            public void onChanged(GBCommerceBaseInfos baseInfos) {
                mAdapter.setCommerceBaseInfos(baseInfos);
            }
        });

        //List data
        mViewModel.getOrdersList().observe(this, new Observer<List<GBOrder>>() {
            @Override
            public void onChanged(List<GBOrder> gbOrders) {
                // Each emitted list goes to onOrdersLoaded. Load-more is then enabled only while
                // the view model reports more pages.
                onOrdersLoaded(gbOrders);
                mSwipeRefreshLayout.setLoadMoreEnabled(mViewModel.hasMorePages());
            }
        });

        mViewModel.getCatalogListRepository().getIsLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                // When loading stops, both the refresh and load-more indicators are cleared. When
                // loading starts, the full refresh spinner is shown only if the adapter has no
                // items yet, so loading more into a filled list does not turn the pull-to-refresh
                // spinner on.
                if (!isLoading) {
                    mSwipeRefreshLayout.setLoadingMore(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    if (mAdapter.getGBItemsCount() == 0) {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                }
            }
        });

        UiUtils.reinitRecyclerView(recyclerView);

        //Recycler padding taking into account the navbar height
        recyclerView.setPadding(recyclerView.getPaddingLeft(),
                recyclerView.getPaddingTop() + NavbarUtils.getNavbarHeight(mSectionId),
                recyclerView.getPaddingRight(),
                recyclerView.getPaddingBottom());
        recyclerView.setAdapter(mAdapter);

        // Only a GBNavbarActivity exposes a navbar view. The scroll helper that links the navbar
        // to this recycler is therefore built only inside such an activity.
        if ((getActivity() != null) && (getActivity() instanceof GBNavbarActivity)) {
            NavbarScrollHelper.Builder scrollBuilder = new NavbarScrollHelper.Builder(((GBNavbarActivity) getActivity()).getNavbarView());
            scrollBuilder.setAnimThreshold(0);
            scrollBuilder.setRecycler(recyclerView);

            scrollBuilder.build();
        }

        //Init refresh layout
        mSwipeRefreshLayout.setCallbacks(new SwipeRefreshLayout.Callbacks() {
            @Override
            public void onRefresh() {
                mViewModel.reloadList(10);
            }

            @Override
            public void onLoadMore() {
                mViewModel.loadMore(10);
            }
        });

        // Must run after emptyContainerView has been found above, because it looks up children of
        // that view.
        initEmptyViewUI();

        return view;
    }

    /**
     * Fills the empty-state panel from the section's design settings and localised strings. It
     * sets the title font and text, the tinted order icon, and a continue-shopping button styled
     * at level 1 that uses the continueShopping listener.
     */
    private void initEmptyViewUI() {
        GBTextView textView = (GBTextView) emptyContainerView.findViewById(R.id.empty_textview);
        textView.setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignOrderNoordertitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE));
        textView.setText(Languages.getShopProfileNoOrders());

        ImageView iconImageView = (ImageView) emptyContainerView.findViewById(R.id.empty_icon_imageview);
        iconImageView.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.ic_profile_shop_order_icon));
        iconImageView.setColorFilter(DesignSettings.getGbsettingsSectionsDesignOrderNoordericoncolor(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE));

        GBButtonIcon continueShoppingButton = (GBButtonIcon) emptyContainerView.findViewById(R.id.empty_action_button);

        continueShoppingButton.styleButtonWithLevel(1, DesignSettings.getGbsettingsSectionsDesignOrderShopbutton(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE));
        continueShoppingButton.setText(Languages.getProfileContinueShopping());
        // Sets horizontal padding from one dimension resource and sets top and bottom padding to
        // 0.
        continueShoppingButton.setPadding(getResources().getDimensionPixelOffset(R.dimen.profile_shop_address_padding), 0, getResources().getDimensionPixelOffset(R.dimen.profile_shop_address_padding), 0);

        continueShoppingButton.setOnClickListener(continueShopping);
    }

    /**
     * Hands the received list to the adapter with addListData and the flag true. It then shows the
     * empty panel when getItemCount is 0 and hides it otherwise. Nothing happens if the adapter is
     * null.
     */
    protected void onOrdersLoaded(List<GBOrder> ordersResource) {
        if (mAdapter != null) {

            mAdapter.addListData(ordersResource, true);

            if(mAdapter.getItemCount() != 0) {
                emptyContainerView.setVisibility(View.GONE);
            } else {
                emptyContainerView.setVisibility(View.VISIBLE);
            }
        }
    }
}
