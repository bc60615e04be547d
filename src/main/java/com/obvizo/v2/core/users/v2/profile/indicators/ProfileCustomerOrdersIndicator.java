/*
 * Binds one GBOrder into a row of the customer's order list and makes the row open the order
 * detail screen. The row shows the total, order number, status text, formatted creation date and a
 * thumbnail taken from the order's first item. The section id given at construction is kept so
 * that a click can pass it to ProfileOrderDetailActivity along with the order. getUIParameters
 * supplies the per-section parameters that initCell and refreshCell apply.
 */
package com.obvizo.v2.core.users.v2.profile.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.commerce.data.CommerceUtils;
import com.obvizo.v2.core.commerce.data.database.models.GBMediaOrder;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.commerce.data.database.models.GBVariantOrder;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.users.v2.profile.OrderUIParameters;
import com.obvizo.v2.core.users.v2.profile.activities.ProfileOrderDetailActivity;
import com.obvizo.v2.core.users.v2.profile.views.ProfileCustomerOrdersListCell;

public class ProfileCustomerOrdersIndicator extends GBRecyclerViewIndicator<ProfileCustomerOrdersListCell
        , GBOrder, OrderUIParameters> {

    //
    // Attributes
    //
    private String mSectionId;

    //
    // Constructor
    //

    public ProfileCustomerOrdersIndicator(GBOrder itemData, String sectionId) {
        super(itemData);
        // Used only to forward to the detail screen on click; getUIParameters receives its own
        // section id.
        mSectionId = sectionId;
    }

    //
    // GBRecyclerViewIndicator
    //

    @Override
    public ProfileCustomerOrdersListCell getViewCell(Context context, ViewGroup parent) {
        return new ProfileCustomerOrdersListCell(parent.getContext());
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ProfileCustomerOrdersListCell> viewHolder, OrderUIParameters uiParameters) {
        viewHolder.getView().initUI(uiParameters);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder<ProfileCustomerOrdersListCell> viewHolder, GBBaseRecyclerAdapter adapter, OrderUIParameters uiParameters, int viewType, int section) {
        //Total price
        viewHolder.getView().setPrice(getObjectData().getTotal());

        //Number
        String titlePrefix = "N°#";
        // The number gets the fixed "N°#" prefix, e.g. order 1042 appears as "N°#1042".
        viewHolder.getView().getNumber().setText(titlePrefix + getObjectData().getOrderNumber());

        //Status
        viewHolder.getView().getStatus().setText(CommerceUtils.getStatus(getObjectData().getStatusType()));

        //Date
        String date = Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT4,getObjectData().getCreatedAt());
        viewHolder.getView().getDate().setText(date);

        //Illustration
        GBVariantOrder product = getObjectData().getItems().get(0);
        // Only the first item is read, so the order must hold at least one item; when that item
        // has no media, the image view is hidden.
        GBMediaOrder mediaOrder = product.media;
        if(mediaOrder != null) {
            viewHolder.getView().getOrderImage().setVisibility(View.VISIBLE);
            String url = mediaOrder.getMediaUrl(uiParameters.mThumbFormat, CommonConstants.ImageSize.HALFSCREEN_WIDTH);
            DataManager.instance().loadItemImage(url, viewHolder.getView().getOrderImage(), uiParameters.mDefaultBitmap);
        } else {
            viewHolder.getView().getOrderImage().setVisibility(View.GONE);
        }

        //Action
        viewHolder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each refresh installs a new listener bound to this indicator's order, so a
                // recycled row opens the order it was last bound to.
                ProfileOrderDetailActivity.startActivity(v.getContext(), mSectionId, getObjectData());
            }
        });

        viewHolder.getView().showDivider(true);
    }

    @Override
    public OrderUIParameters getUIParameters(String sectionId) {
        // New parameters are built from the given section id on each call.
        OrderUIParameters uiParameters = new OrderUIParameters();
        uiParameters.generateParameters_2(sectionId);
        return uiParameters;
    }
}
