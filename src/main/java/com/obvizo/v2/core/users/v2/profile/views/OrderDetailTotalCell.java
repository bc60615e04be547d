/*
 * Shows an order's price breakdown (subtotal, taxes, delivery, promotion and total) as a cell
 * whose layout is inflated into the inherited mContent container by every constructor. initUI must
 * run first: it looks up the label and value text views, sets the fixed label texts, fonts,
 * divider colour and padding from the given OrderUIParameters. setPrice then fills the values from
 * a GBOrder and hides the rows the order has no amount for. Both methods share the ten text view
 * fields and the promotion container field.
 */
package com.obvizo.v2.core.users.v2.profile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.v2.core.commerce.data.CommerceUtils;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.v2.profile.OrderUIParameters;
import com.ouacom.fosodexo.R;

/**
 * Each label field pairs with the value field of the same prefix, and both sit in one row of the
 * inflated layout.
 */
public class OrderDetailTotalCell extends CommonCell2 {
    GBTextView subTotLabel;
    GBTextView taxesLabel;
    GBTextView deliveryLabel;
    GBTextView promoLabel;
    GBTextView totLabel;
    
    GBTextView subTotValue;
    GBTextView taxesValue;
    GBTextView deliveryValue;
    GBTextView promoValue;
    GBTextView totValue;

    /**
     * Kept as a field because setPrice hides the whole promotion row through it, whereas the
     * subtotal and tax rows are hidden one view at a time.
     */
    ViewGroup mContainerPromo;

    public OrderDetailTotalCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.shop_order_detail_total_cell, mContent, true);
    }

    public OrderDetailTotalCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.shop_order_detail_total_cell, mContent, true);
    }

    public OrderDetailTotalCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.shop_order_detail_total_cell, mContent, true);
    }
    
    /**
     * Must be called once before setPrice, since every field read there is only assigned here.
     */
    public void initUI(OrderUIParameters params) {

        subTotLabel = (GBTextView) findViewById(R.id.order_details_subtot);
        taxesLabel = (GBTextView) findViewById(R.id.order_details_taxes);
        deliveryLabel = (GBTextView) findViewById(R.id.order_details_delivery);
        promoLabel = (GBTextView) findViewById(R.id.order_details_promo);
        totLabel = (GBTextView) findViewById(R.id.order_details_tot);

        subTotValue = (GBTextView) findViewById(R.id.order_details_subtot_content);
        taxesValue = (GBTextView) findViewById(R.id.order_details_taxes_content);
        deliveryValue = (GBTextView) findViewById(R.id.order_details_delivery_content);
        promoValue = (GBTextView) findViewById(R.id.order_details_promo_content);
        totValue = (GBTextView) findViewById(R.id.order_details_tot_content);


        LinearLayout totalsContainer = (LinearLayout) findViewById(R.id.order_totals_containers);
        ViewGroup shippingContainer = (ViewGroup) findViewById(R.id.order_details_shipping_container);
        ViewGroup taxesContainer = (ViewGroup) findViewById(R.id.order_details_taxes_container);
        mContainerPromo = (ViewGroup) findViewById(R.id.order_details_promo_container);

        // The divider view takes its colour from the parameters rather than from the layout.
        findViewById(R.id.separator).setBackgroundColor(params.mDividerColor);

        subTotLabel.setText(Languages.getCommerceCheckoutSubtotal());

        subTotLabel.setGBSettingsFont(params.mItemTextFont);
        subTotValue.setGBSettingsFont(params.mItemSalePriceFont);

        deliveryLabel.setGBSettingsFont(params.mItemTextFont);
        deliveryValue.setGBSettingsFont(params.mItemSalePriceFont);

        // Taxes
        taxesLabel.setText(CommerceUtils.getTaxesModeString());
        taxesLabel.setGBSettingsFont(params.mItemTextFont);
        taxesValue.setGBSettingsFont(params.mItemSalePriceFont);

        // promo & tot
        promoLabel.setText(Languages.getCommerceCheckoutPromotionLabel());
        promoLabel.setGBSettingsFont(params.mItemTextFont);
        promoValue.setGBSettingsFont(params.mItemSalePriceFont);

        totLabel.setText(Languages.getCommerceOrdersTotal());
        totLabel.setGBSettingsFont(params.mItemTextFont);
        totValue.setGBSettingsFont(params.mItemSalePriceFont);

        // Horizontal padding goes on the cell itself and vertical padding on the inner content, so
        // the cell's background reaches its top and bottom edges. For example, a 16 px dimension
        // gives 16 px left and right on the cell and 16 px above and below the content.
        int padding = getResources().getDimensionPixelOffset(R.dimen.profile_order_cell_padding);
        setPadding(padding, 0, padding, 0);
        mContent.setPadding(0, padding, 0, padding);
    }

    /**
     * Requires initUI to have run. Rows are hidden rather than left blank when their amount is
     * missing, and the total is always written.
     */
    public void setPrice(GBOrder order){
        // Compute subtotal
        if (order.getSubtotal() > -1) {
            subTotValue.setText(CommerceUtils.getFormattedPrice(order.getSubtotal()));
        } else {
            subTotLabel.setVisibility(View.GONE);
            subTotValue.setVisibility(View.GONE);
        }

        // Compute taxes
        if (order.getPricingDetails() != null
                && order.getPricingDetails().getTaxAmount() > 0) {
            taxesValue.setText(CommerceUtils.getFormattedPrice(order.getPricingDetails().getTaxAmount()));
        } else {
            taxesLabel.setVisibility(View.GONE);
            taxesValue.setVisibility(View.GONE);
        }

        // Compute delivery price
        if (order.getShippingCost() > 0) {
            deliveryValue.setText(CommerceUtils.getFormattedPrice(order.getShippingCost()));
        } else {
            deliveryValue.setText(Languages.getCommerceCheckoutFree());
        }

        // Compute shipping cost
        if (order.getShippingCost() > 0) {
            deliveryValue.setText(CommerceUtils.getFormattedPrice(order.getShippingCost()));
            if (order.pricingDetails != null && order.pricingDetails.shipping.tax_amount > 0) {
                deliveryLabel.setText(Languages.getCommerceCheckoutOrderShippingTaxIncl());
            } else {
                deliveryLabel.setText(Languages.getCommerceCheckoutOrderShipping());
            }
        } else {
            deliveryValue.setText(Languages.getCommerceCheckoutFree());
            deliveryLabel.setText(Languages.getCommerceCheckoutOrderShipping());
        }

        // Compute promotion
        if (order.getPricingDetails() != null && order.getPricingDetails().discount > 0) {
            promoValue.setText("-" + CommerceUtils.getFormattedPrice(order.getPricingDetails().discount));
        } else {
            mContainerPromo.setVisibility(View.GONE);
        }

        totValue.setText(CommerceUtils.getFormattedPrice(order.getTotal()));
    }

}
