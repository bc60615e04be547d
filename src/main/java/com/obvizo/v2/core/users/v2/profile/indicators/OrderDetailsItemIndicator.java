/*
 * Binds one ordered product variant into an order-detail row and then fixes the row's layout once
 * it has been measured. The row shows the title, an option summary, line totals, a quantity label
 * and a thumbnail. refreshCell fills the cell, stores it in mObservedView and registers this
 * object as a pre-draw listener. onPreDraw compares the laid-out quantity label with the sale
 * price and, through the private helpers, switches the label's ConstraintLayout bottom constraint
 * between the parent bottom and the top of a price view. All helpers read mObservedView, so they
 * only work after refreshCell has run.
 */
package com.obvizo.v2.core.users.v2.profile.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.commerce.data.CommerceUtils;
import com.obvizo.v2.core.commerce.data.database.models.GBMediaOrder;
import com.obvizo.v2.core.commerce.data.database.models.GBVariantOrder;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.users.v2.profile.OrderUIParameters;
import com.obvizo.v2.core.users.v2.profile.views.OrderDetailItemCell;

import java.util.Map;

public class OrderDetailsItemIndicator extends GBRecyclerViewIndicator<OrderDetailItemCell, GBVariantOrder, OrderUIParameters>
        implements ViewTreeObserver.OnPreDrawListener {

    /**
     * Last cell bound by refreshCell; onPreDraw and every layout helper read it, so it must be set
     * before the pre-draw callback fires.
     */
    public OrderDetailItemCell mObservedView;

    public OrderDetailsItemIndicator(GBVariantOrder itemData) {
        super(itemData);
    }

    @Override
    public OrderDetailItemCell getViewCell(Context context, ViewGroup parent) {
        // Builds the cell with the parent's context instead of the context argument.
        return new OrderDetailItemCell(parent.getContext());
    }

    @Override
    public void initCell(GBRecyclerViewHolder<OrderDetailItemCell> viewHolder, OrderUIParameters uiParameters) {
        viewHolder.getView().initUI(uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<OrderDetailItemCell> viewHolder, GBBaseRecyclerAdapter adapter, OrderUIParameters uiParameters, int viewType, int section) {
        final OrderDetailItemCell cell = viewHolder.getView();

        cell.getTitle().setText(getObjectData().getProduct().title);

        Map<String, String> nameToValueOptionMap = getObjectData().nameToValueOptionMap;
        // Joins the variant options as key-value pairs in map iteration order, e.g. {Size=M,
        // Color=Red} gives "Size: M | Color: Red"; a null or empty map clears the text so a
        // recycled cell keeps no stale options.
        if(nameToValueOptionMap != null && !nameToValueOptionMap.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            boolean firstItem = true;
            for(Map.Entry<String, String> entry : nameToValueOptionMap.entrySet()) {
                if(!firstItem) {
                    builder.append(" | ");
                }
                builder.append(entry.getKey());
                builder.append(": ");
                builder.append(entry.getValue());
                firstItem = false;
            }
            cell.getInfos().setText(builder);
        } else {
            cell.getInfos().setText("");
        }

        //Price
        double price = getObjectData().price * getObjectData().quantity;
        // Both values are line totals: a price of 9.5 with quantity 3 gives 28.5, and compareAt is
        // scaled the same way for the struck-through price.
        double strikePrice = getObjectData().compareAt * getObjectData().quantity;
        cell.setPrice(price, strikePrice);

        // A single unit shows just "x1"; larger quantities append the formatted unit price, e.g.
        // "x3(" plus the formatted 9.5 and ")".
        if(getObjectData().quantity == 1) {
            cell.getQuantity().setText("x" + getObjectData().quantity);
        } else {
            cell.getQuantity().setText("x" + getObjectData().quantity + "(" + CommerceUtils.getFormattedPrice(getObjectData().price)+ ")");
        }

        GBMediaOrder mediaOrder = getObjectData().media;
        // Without media the image container is set to GONE, so it takes no space in the row.
        if(mediaOrder != null) {
            cell.getOrderImageContainer().setVisibility(View.VISIBLE);
            String url = mediaOrder.getMediaUrl(uiParameters.mThumbFormat, CommonConstants.ImageSize.HALFSCREEN_WIDTH);
            DataManager.instance().loadItemImage(url, cell.getOrderImage(), uiParameters.mDefaultBitmap);
        } else {
            cell.getOrderImageContainer().setVisibility(View.GONE);
        }

        cell.showDivider(true);

        // The listener is added on every refresh, and onPreDraw removes it on its first call, so
        // the overlap check runs once per bind.
        mObservedView = cell;
        mObservedView.getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    public boolean onPreDraw() {
        // Removed first so that the requestLayout below does not run this check again on the
        // following pass.
        mObservedView.getViewTreeObserver().removeOnPreDrawListener(this);

        boolean isQuantityTooLong = isQuantityViewTooLong();
        boolean isAlignedOnBottom = isQuantityViewAlignedToParentBottom();

        // Layout changes only when the current constraint disagrees with the measurement.
        // Returning false cancels this draw pass so the row is drawn after the new constraints
        // apply; true lets the frame draw unchanged.
        if(isQuantityTooLong && isAlignedOnBottom) {
            putQuantityViewAbovePriceView();
            mObservedView.requestLayout();
            return false;
        } else if(!isQuantityTooLong && !isAlignedOnBottom) {
            alignQuantityViewToBottom();
            mObservedView.requestLayout();
            return false;
        }

        return true;
    }

    private boolean isQuantityViewTooLong() {
        // Overlap test: the quantity label's right edge reaches past the sale price's left edge.
        return (mObservedView.getQuantity().getRight()) > (mObservedView.getSalePrice().getLeft());
    }

    private boolean isQuantityViewAlignedToParentBottom() {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mObservedView.getQuantity().getLayoutParams();
        return params.bottomToBottom == ConstraintLayout.LayoutParams.PARENT_ID;
    }

    private void alignQuantityViewToBottom() {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mObservedView.getQuantity().getLayoutParams();
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
        mObservedView.getQuantity().setLayoutParams(params);
    }

    private void putQuantityViewAbovePriceView() {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mObservedView.getQuantity().getLayoutParams();
        // Clearing bottom-to-parent leaves the new bottomToTop as the only bottom constraint on
        // the label.
        params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;

        // Anchors above whichever price view is visible, preferring the strike price.
        if(mObservedView.getStrikePrice().getVisibility() == View.VISIBLE) {
            params.bottomToTop = mObservedView.getStrikePrice().getId();
        } else {
            params.bottomToTop = mObservedView.getSalePrice().getId();
        }

        mObservedView.getQuantity().setLayoutParams(params);
    }

    @Override
    public OrderUIParameters getUIParameters(String sectionId) {
        // A fresh parameter object is built from the section id on each call.
        OrderUIParameters uiParameters = new OrderUIParameters();
        uiParameters.generateParameters_2(sectionId);
        return uiParameters;
    }

}
