/*
 * Shows the lines of one GBOrder in a recycler list whose background comes from the section's
 * COMMERCE_PROFILE order design settings. newInstance packs the section id and the order into the
 * arguments, recoverBundle reads the order back into mOrder, and onCreateView hands it to
 * ProfileCustomerOrdersDetailsListAdapter, so mOrder has to be set before the view is built.
 */
package com.obvizo.v2.core.users.v2.profile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.users.v2.profile.adapters.ProfileCustomerOrdersDetailsListAdapter;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.DesignSettings.DesignType;
import com.ouacom.fosodexo.R;

public class ProfileCustomerOrderDetailFragment extends ProfileCustomerDetailBaseFragment {

    private static final String TAG = ProfileCustomerOrderDetailFragment.class.getSimpleName();

    /**
     * Set only by recoverBundle; it stays null when the "order" argument is absent or cannot be
     * read.
     */
    GBOrder mOrder;

    public static ProfileCustomerOrderDetailFragment newInstance(String sectionID, GBOrder order) {
        ProfileCustomerOrderDetailFragment fragment = new ProfileCustomerOrderDetailFragment();

        Bundle args = fragment.createOrGetBundle();
        args.putString("sectionId", sectionID);
        // The "order" key must match the one read in recoverBundle.
        args.putParcelable("order", order);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void recoverBundle(Bundle args) {
        super.recoverBundle(args);

        // An exception while unparcelling is logged at debug level and leaves mOrder unchanged.
        if (args != null) {
            try {
                mOrder = args.getParcelable("order");
            } catch (Exception e) {
                GBLog.d(TAG, "Failed to retrieve bundle");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;

        v = inflater.inflate(R.layout.shop_profile_order_details, container, false);

        GBRecyclerView recyclerView = (GBRecyclerView) v.findViewById(R.id.orders_recycler);

        // The adapter gets the whole order through setOrder and its item list through addListData.
        ProfileCustomerOrdersDetailsListAdapter ordersAdapter = new ProfileCustomerOrdersDetailsListAdapter(container.getContext(), mSectionId);
        ordersAdapter.setOrder(mOrder);
        ordersAdapter.addListData(mOrder.getItems(), true);

        UiUtils.reinitRecyclerView(recyclerView);
        recyclerView.setAdapter(ordersAdapter);
        // Top padding grows by the navbar height; e.g. 8 px plus a 56 px navbar gives 64 px, so
        // the first row starts below the navbar.
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop() + NavbarUtils.getNavbarHeight(mSectionId),
                recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());

        // Navbar scroll helper
        if (getActivity() != null && getActivity() instanceof GBNavbarActivity) {
            NavbarScrollHelper.Builder builder = new NavbarScrollHelper.Builder(((GBNavbarActivity) getActivity()).getNavbarView());
            builder.setAnimThreshold(0);
            builder.setRecycler(recyclerView);
            builder.build();
        }

        v.setBackgroundColor(UiUtils.addOpacity(
                DesignSettings.getGbsettingsSectionsDesignOrderListbackgroundcolor(mSectionId, DesignType.COMMERCE_PROFILE),
                DesignSettings.getGbsettingsSectionsDesignOrderListbackgroundopacity(mSectionId, DesignType.COMMERCE_PROFILE)));
        return v;
    }

}
