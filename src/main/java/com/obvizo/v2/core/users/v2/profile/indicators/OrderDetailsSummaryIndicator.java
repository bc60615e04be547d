/*
 * Fills the summary cell of an order-detail list with the order's status, creation date and
 * shipping method name. For fulfilled orders that have a tracking URL, it also shows a button that
 * opens tracking. It uses the same indicator pattern as the address indicator: getViewCell builds
 * the view, initCell applies parameters from getUIParameters, and refreshCell writes all text and
 * button state from getObjectData().
 */
package com.obvizo.v2.core.users.v2.profile.indicators;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.commerce.data.CommerceUtils;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.v2.profile.OrderUIParameters;
import com.obvizo.v2.core.users.v2.profile.views.OrderDetailSummaryCell;

import java.lang.ref.WeakReference;

public class OrderDetailsSummaryIndicator extends GBRecyclerViewIndicator<OrderDetailSummaryCell, GBOrder, OrderUIParameters> {

    public OrderDetailsSummaryIndicator(GBOrder itemData) {
        super(itemData);
    }

    @Override
    public OrderDetailSummaryCell getViewCell(Context context, ViewGroup parent) {
        return new OrderDetailSummaryCell(parent.getContext());
    }

    @Override
    public void initCell(GBRecyclerViewHolder<OrderDetailSummaryCell> viewHolder, OrderUIParameters uiParameters) {
        viewHolder.getView().initUI(uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<OrderDetailSummaryCell> viewHolder, GBBaseRecyclerAdapter adapter, OrderUIParameters uiParameters, int viewType, int section) {
        OrderDetailSummaryCell cell = viewHolder.getView();

        // Status
        cell.getStatusView().setText(CommerceUtils.getStatus(getObjectData().getStatusType()));

        // Date
        String date = Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT4, getObjectData().getCreatedAt());
        // The localized label and the date are joined with " : ", and the date is formatted with
        // DATE_OUTPUT_FORMATTER_GB_DATETXT4 from the order's creation time.
        cell.getDateView().setText(Languages.getCommerceOrdersDate() + " : " + date);

        // Delivery mode: the shipping method name
        String deliveryMode = getObjectData().getShippingMethodName();
        // A null shipping method name is concatenated by Java as the text "null", so the label is
        // still shown.
        cell.getDeliveryModeView().setText(Languages.getCommerceOrderShippingMode() + " : " + deliveryMode);

        // Both conditions must hold for the button to appear. A status other than FULFILLED, or a
        // tracking URL that fails Utils.isStringNonNull, leads to the else branch. That branch
        // hides the button, which also clears a visible state left from an earlier refresh.
        if(getObjectData().getStatusType() == GBOrder.GBOrderStatusType.FULFILLED &&
            Utils.isStringNonNull(getObjectData().getTrackingUrl())) {
            cell.getTrackOrderButtonView().setVisibility(View.VISIBLE);
            cell.getTrackOrderButtonView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Open the tracking url
                    String trackingUrl = getObjectData().getTrackingUrl();
                    // The tracking URL is read at click time. With an Activity context, it opens
                    // in the internal browser through a WeakReference. With any other context, the
                    // same unchanged URL goes to IntentUtils.doActionView.
                    if(view.getContext() instanceof Activity){
                        IntentUtils.openInternalBrowser(null, trackingUrl, new WeakReference<>((Activity) view.getContext()));
                    } else {
                        IntentUtils.doActionView(view.getContext(), trackingUrl);
                    }
                }
            });
        } else {
            cell.getTrackOrderButtonView().setVisibility(View.GONE);
        }

        // The divider is turned on at every refresh, just as in the address cell.
        viewHolder.getView().showDivider(true);
    }

    @Override
    public OrderUIParameters getUIParameters(String sectionId) {
        OrderUIParameters uiParameters = new OrderUIParameters();
        uiParameters.generateParameters_2(sectionId);
        return uiParameters;
    }
}
