/*
 * Renders the order total row. The cell is created with the parent's context, initialised from the
 * section's OrderUIParameters and, on each refresh, handed the whole GBOrder so that the cell
 * itself picks and shows the amounts.
 */
package com.obvizo.v2.core.users.v2.profile.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.users.v2.profile.OrderUIParameters;
import com.obvizo.v2.core.users.v2.profile.views.OrderDetailTotalCell;

public class OrderDetailsTotalIndicator extends GBRecyclerViewIndicator<OrderDetailTotalCell, GBOrder, OrderUIParameters> {

    public OrderDetailsTotalIndicator(GBOrder itemData) {
        super(itemData);
    }

    @Override
    public OrderDetailTotalCell getViewCell(Context context, ViewGroup parent) {
        return new OrderDetailTotalCell(parent.getContext());
    }

    @Override
    public void initCell(GBRecyclerViewHolder<OrderDetailTotalCell> viewHolder, OrderUIParameters uiParameters) {
        viewHolder.getView().initUI(uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<OrderDetailTotalCell> viewHolder, GBBaseRecyclerAdapter adapter, OrderUIParameters uiParameters, int viewType, int section) {
        // Passes the complete order, not a single amount, leaving the choice of figures to
        // OrderDetailTotalCell.
        viewHolder.getView().setPrice(getObjectData());
    }

    @Override
    public OrderUIParameters getUIParameters(String sectionId) {
        // New parameters are built from the section id on each call, as in the other order
        // indicators.
        OrderUIParameters uiParameters = new OrderUIParameters();
        uiParameters.generateParameters_2(sectionId);
        return uiParameters;
    }
}
