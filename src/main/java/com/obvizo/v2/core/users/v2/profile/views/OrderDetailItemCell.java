/*
 * Displays one ordered item with a thumbnail, title, details, quantity, sale price and an optional
 * struck-through old price. The constructors inflate the layout into the inherited mContent.
 * initUI then looks up the views, sets the thumbnail's aspect ratio from the thumb format, applies
 * fonts and sets the padding. setPrice formats both prices and shows the old one only when it is
 * positive. The getters return null until initUI has run, and callers fill in the image and texts
 * through them.
 */
package com.obvizo.v2.core.users.v2.profile.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.v2.core.commerce.data.CommerceUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.PercentageImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.users.v2.profile.OrderUIParameters;
import com.ouacom.fosodexo.R;

public class OrderDetailItemCell extends CommonCell2 {

    private PercentageImageView mOrderImage;
    private ViewGroup mOrderImageContainer;
    private GBTextView mTitle;
    private GBTextView mInfos;
    private GBTextView mStrikePrice;
    private GBTextView mSalePrice;
    private GBTextView mQuantity;

    public OrderDetailItemCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating into mContent rather than into this cell places the item layout inside the
        // base cell's content container.
        LayoutInflater.from(context).inflate(R.layout.shop_order_detail_item_cell, mContent, true);
    }

    public OrderDetailItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.shop_order_detail_item_cell, mContent, true);
    }

    public OrderDetailItemCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.shop_order_detail_item_cell, mContent, true);
    }


    public void initUI(OrderUIParameters uiParams) {

        super.initUI(uiParams);

        mOrderImageContainer = (ViewGroup)findViewById(R.id.order_details_item_image_container);
        mOrderImage = (PercentageImageView) findViewById(R.id.order_details_item_image);
        mTitle = (GBTextView) findViewById(R.id.order_details_item_title);
        mInfos = (GBTextView) findViewById(R.id.order_details_item_infos);
        mStrikePrice = (GBTextView) findViewById(R.id.order_details_item_strike_price);
        mSalePrice = (GBTextView) findViewById(R.id.order_details_item_sale_price);
        mQuantity = (GBTextView) findViewById(R.id.order_details_item_quantity);

        // The layout params are read before the ratio is set and assigned back afterwards, so the
        // image is laid out again with the new ratio.
        ViewGroup.LayoutParams imageViewParams = mOrderImage.getLayoutParams();

        mOrderImage.setPercentageEnabled(true);
        // SQUARE uses 1, WIDE uses 0.7 and PORTRAIT uses 1.45. Any other format leaves the ratio
        // unchanged, because there is no default case.
        switch (uiParams.mThumbFormat) {
            case SQUARE:
                mOrderImage.setVerticalPercentageRatio(1f);
                break;
            case WIDE:
                mOrderImage.setVerticalPercentageRatio(0.7f);
                break;
            case PORTRAIT:
                mOrderImage.setVerticalPercentageRatio(1.45f);
                break;
        }
        mOrderImage.setLayoutParams(imageViewParams);

        // Each text view gets its own font from the order parameters, so the sale and strike
        // prices can be styled apart.
        mTitle.setGBSettingsFont(uiParams.mItemTitleFont);
        mQuantity.setGBSettingsFont(uiParams.mItemTextFont);
        mInfos.setGBSettingsFont(uiParams.mItemSubtitleFont);
        mStrikePrice.setGBSettingsFont(uiParams.mItemStrikePriceFont);
        mSalePrice.setGBSettingsFont(uiParams.mItemSalePriceFont);

        setBackgroundColor(Color.TRANSPARENT);

        // The cell takes the padding left and right, and mContent takes it top and bottom.
        final int padding = getResources().getDimensionPixelOffset(R.dimen.profile_order_cell_padding);
        setPadding(padding, 0, padding, 0);
        mContent.setPadding(0, padding, 0, padding);
    }

    /**
     * Both values go through CommerceUtils.getFormattedPrice. For example, setPrice(12.5, 15)
     * shows both prices with 15 struck through, while an old price of 0 or less hides the strike
     * view with GONE, so it takes no space.
     */
    public void setPrice(double priceVal, double oldPriceVal) {
        mSalePrice.setText(CommerceUtils.getFormattedPrice(priceVal));

        if (oldPriceVal > 0) {
            mStrikePrice.setVisibility(View.VISIBLE);
            mStrikePrice.setText(CommerceUtils.getFormattedPrice(oldPriceVal));
            // OR-ing in the flag keeps the view's other paint flags. The flag stays set if the
            // view is hidden and later shown again.
            mStrikePrice.setPaintFlags(mStrikePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            mStrikePrice.setVisibility(View.GONE);
        }
    }

    public GBTextView getTitle() {
        return mTitle;
    }

    public GBTextView getInfos() {
        return mInfos;
    }

    /**
     * Returned as a plain ImageView, so callers do not depend on PercentageImageView.
     */
    public ImageView getOrderImage() {
        return mOrderImage;
    }

    public ViewGroup getOrderImageContainer() {
        return mOrderImageContainer;
    }

    public GBTextView getQuantity() {
        return mQuantity;
    }

    public GBTextView getSalePrice() {
        return mSalePrice;
    }

    public GBTextView getStrikePrice() {
        return mStrikePrice;
    }

}
