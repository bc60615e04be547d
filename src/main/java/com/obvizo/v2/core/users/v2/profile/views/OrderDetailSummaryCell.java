/*
 * Displays an order's status, date and delivery mode, with a button for tracking the order. The
 * constructors inflate the layout into the inherited mContent. initUI then looks up the views,
 * applies fonts, the button text and style, and the padding, so the getters return null until it
 * has run. Callers set the displayed values through the getters.
 */
package com.obvizo.v2.core.users.v2.profile.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.v2.profile.OrderUIParameters;
import com.ouacom.fosodexo.R;

public class OrderDetailSummaryCell extends CommonCell2 {

    GBTextView statusView;
    GBTextView dateView;
    GBTextView deliveryModeView;
    GBButtonIcon trackOrderButtonView;

    public OrderDetailSummaryCell(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        // Inflating into mContent places the summary layout inside the base cell's content
        // container.
        LayoutInflater.from(context).inflate(R.layout.shop_order_detail_summary_cell, mContent, true);
    }

    public OrderDetailSummaryCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.shop_order_detail_summary_cell, mContent, true);
    }

    public OrderDetailSummaryCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.shop_order_detail_summary_cell, mContent, true);
    }


    public void initUI(OrderUIParameters uiParams) {

        // The base initUI runs before this cell's views are looked up and styled.
        super.initUI(uiParams);


        statusView = (GBTextView) findViewById(R.id.order_details_status);
        dateView = (GBTextView) findViewById(R.id.order_details_date);
        deliveryModeView = (GBTextView) findViewById(R.id.order_details_delivery_mode);
        trackOrderButtonView = (GBButtonIcon) findViewById(R.id.order_details_track_order);

        // The status uses the title font, while the date and delivery mode share the body text
        // font.
        statusView.setGBSettingsFont(uiParams.mTitleFont);
        deliveryModeView.setGBSettingsFont(uiParams.mTextFont);
        dateView.setGBSettingsFont(uiParams.mTextFont);

        trackOrderButtonView.setText(Languages.getCommerceOrdersTrackOrder());
        // The tracking button uses style level 2 with its own tracking settings.
        trackOrderButtonView.styleButtonWithLevel(2, uiParams.mTrackingButtonsettings);

        setBackgroundColor(Color.TRANSPARENT);

        // The cell takes the padding left and right, and mContent takes it top and bottom, as in
        // the other order cells.
        final int padding = getResources().getDimensionPixelOffset(R.dimen.profile_order_cell_padding);
        setPadding(padding, 0, padding, 0);
        mContent.setPadding(0, padding, 0, padding);
    }

    public GBTextView getStatusView() {
        return statusView;
    }

    public GBTextView getDateView() {
        return dateView;
    }

    public GBTextView getDeliveryModeView() {
        return deliveryModeView;
    }

    public GBButtonIcon getTrackOrderButtonView() {
        return trackOrderButtonView;
    }
}
