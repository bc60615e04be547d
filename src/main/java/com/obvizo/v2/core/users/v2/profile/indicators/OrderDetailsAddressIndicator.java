/*
 * Fills an order-detail list cell with the order's shipping and billing addresses, plus an
 * optional button that opens the invoice. getViewCell builds the cell view and initCell applies
 * the OrderUIParameters from getUIParameters. refreshCell then writes the texts and the button
 * state from the order returned by getObjectData().
 */
package com.obvizo.v2.core.users.v2.profile.indicators;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.AddressFormatter;
import com.obvizo.v2.core.users.v2.profile.OrderUIParameters;
import com.obvizo.v2.core.users.v2.profile.views.OrderDetailAddressCell;

import java.lang.ref.WeakReference;

public class OrderDetailsAddressIndicator extends GBRecyclerViewIndicator<OrderDetailAddressCell, GBOrder, OrderUIParameters> {

    public OrderDetailsAddressIndicator(GBOrder itemData) {
        super(itemData);
    }

    @Override
    public OrderDetailAddressCell getViewCell(Context context, ViewGroup parent) {
        // The view is built from the parent's context; the context argument is not used.
        return new OrderDetailAddressCell(parent.getContext());
    }

    @Override
    public void initCell(GBRecyclerViewHolder<OrderDetailAddressCell> viewHolder, OrderUIParameters uiParameters) {
        viewHolder.getView().initUI(uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<OrderDetailAddressCell> viewHolder, GBBaseRecyclerAdapter adapter, OrderUIParameters uiParameters, int viewType, int section) {
        OrderDetailAddressCell cell = viewHolder.getView();

        cell.getDeliveryAdressLabelView().setText(Languages.getCommerceOrderShippinggAdress());
        // Both addresses go through the same AddressFormatter call, so the shipping and billing
        // text are formatted alike.
        cell.getDeliveryAdressValueView().setText(AddressFormatter.getFormattedAddress(getObjectData().getShippingAddress()));

        cell.getBillAdressLabelView().setText(Languages.getCommerceOrderBillingAdress());
        cell.getBillAdressValueView().setText(AddressFormatter.getFormattedAddress(getObjectData().getBillingAddress()));

        // The button is shown only when the invoice URL passes Utils.isStringNonNull. The else
        // branch hides it explicitly, so a refresh never keeps a visible button or listener state
        // from an earlier refresh of this cell.
        if(Utils.isStringNonNull(getObjectData().getInvoiceUrl())) {
            cell.getSeeBillButton().setVisibility(View.VISIBLE);
            cell.getSeeBillButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Create the weblink
                    String url = "https://docs.google.com/viewer?url=" + getObjectData().getInvoiceUrl();
                    // The URL is read when the button is clicked, not when the cell is refreshed.
                    // With an Activity context, the viewer-prefixed URL opens in the internal
                    // browser, and the Activity is held through a WeakReference. With any other
                    // context, the plain invoice URL, without the viewer prefix, goes to
                    // IntentUtils.doActionView.
                    if(v.getContext() instanceof Activity){
                        IntentUtils.openInternalBrowser(null, url, new WeakReference<>((Activity) v.getContext()));
                    } else {
                        IntentUtils.doActionView(v.getContext(), getObjectData().getInvoiceUrl());
                    }
                }
            });
        } else {
            cell.getSeeBillButton().setVisibility(View.GONE);
        }

        viewHolder.getView().showDivider(true);
    }

    @Override
    public OrderUIParameters getUIParameters(String sectionId) {
        OrderUIParameters uiParameters = new OrderUIParameters();
        // The summary indicator builds its parameters with the same generateParameters_2 call for
        // the given section.
        uiParameters.generateParameters_2(sectionId);
        return uiParameters;
    }
}
