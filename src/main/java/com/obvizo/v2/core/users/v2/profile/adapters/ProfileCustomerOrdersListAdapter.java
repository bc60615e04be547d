/*
 * Turns a list of orders into single-column rows for the customer's order history. Each order that
 * passes shouldAddToList becomes one row, tagged with the section id, and the rows are appended to
 * the base adapter, optionally notifying the view.
 */
package com.obvizo.v2.core.users.v2.profile.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.users.v2.profile.indicators.ProfileCustomerOrdersIndicator;

import java.util.ArrayList;
import java.util.List;

public class ProfileCustomerOrdersListAdapter extends GBBaseRecyclerAdapter<GBOrder>
{

    public ProfileCustomerOrdersListAdapter(Context context, String sectionId)
    {
        super(context, sectionId);
    }

    @Override
    public void addListData(List<GBOrder> itemsList, boolean shouldNotify)
    {
        List<GBRecyclerViewIndicator> gbRecyclerViewIndicatorList = new ArrayList<>();

        for (GBOrder order : itemsList)
        {
            if(shouldAddToList(order))
            {
                gbRecyclerViewIndicatorList.add(new ProfileCustomerOrdersIndicator(order, mSectionId));
            }
        }

        this.addGBListIndicators(gbRecyclerViewIndicatorList, shouldNotify);
    }

    /**
     * Rejects null orders and those whose status is UNKNOWN or ONGOING, and keeps every other
     * status. For three orders, one null, one ONGOING and one with any other status, only the last
     * gets a row.
     */
    private boolean shouldAddToList(GBOrder order)
    {
        if(order != null)
        {
            switch (order.getStatusType())
            {
                case UNKNOWN:
                case ONGOING:
                    return false;
                default:
                    return true;
            }
        }
        return false;
    }

    public void setCommerceBaseInfos(GBCommerceBaseInfos infos)
    {
        // Rebinds the rows already held by the adapter; the list of rows itself is left as it is.
        notifyDataSetChanged();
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
