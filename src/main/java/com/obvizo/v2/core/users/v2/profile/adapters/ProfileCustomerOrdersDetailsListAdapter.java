/*
 * Builds the rows of one order's detail screen as a single-column linear list. The rows are a
 * summary row and an address row, both taken from the order set through setOrder, then one item
 * row per ordered variant, then a total row. setOrder must be called before addListData, because
 * the summary, address and total rows read that field when they are built.
 */
package com.obvizo.v2.core.users.v2.profile.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.commerce.data.database.models.GBVariantOrder;
import com.obvizo.v2.core.users.v2.profile.indicators.OrderDetailsAddressIndicator;
import com.obvizo.v2.core.users.v2.profile.indicators.OrderDetailsItemIndicator;
import com.obvizo.v2.core.users.v2.profile.indicators.OrderDetailsSummaryIndicator;
import com.obvizo.v2.core.users.v2.profile.indicators.OrderDetailsTotalIndicator;

import java.util.ArrayList;
import java.util.List;

public class ProfileCustomerOrdersDetailsListAdapter extends GBBaseRecyclerAdapter<GBVariantOrder>
{
    private GBOrder order;

    public ProfileCustomerOrdersDetailsListAdapter(Context context, String sectionId)
    {
        super(context, sectionId);
    }

    @Override
    public void addListData(List<GBVariantOrder> orders, boolean shouldNotify)
    {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();

        indicators.add(new OrderDetailsSummaryIndicator(order));
        indicators.add(new OrderDetailsAddressIndicator(order));

        // The loop variable shadows the order field, so inside the loop it is each variant. The
        // field is read again after the loop for the total row.
        for(GBVariantOrder order : orders)
        {
            indicators.add(new OrderDetailsItemIndicator(order));
        }

        indicators.add(new OrderDetailsTotalIndicator(order));

        this.addGBListIndicators(indicators, shouldNotify);
    }

    /**
     * Changing the order later only affects the rows built by the next addListData call; rows
     * already added keep the order they were built with.
     */
    public void setOrder(GBOrder order)
    {
        this.order = order;
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType()
    {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount()
    {
        return 1;
    }
}
