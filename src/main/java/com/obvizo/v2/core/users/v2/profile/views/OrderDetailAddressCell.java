/*
 * Displays the delivery and billing addresses of an order, each as a label and a value, plus a
 * button for seeing the bill. The constructors inflate the layout into the inherited mContent
 * container. initUI then looks up the views, applies fonts, the button text and style, and the
 * padding. Until initUI has run, every getter returns null. Callers fill in the texts and the
 * button action through the getters.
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

public class OrderDetailAddressCell extends CommonCell2 {

    GBTextView deliveryAdressLabelView;
    GBTextView deliveryAdressValueView;
    GBTextView billAdressLabelView;
    GBTextView billAdressValueView;
    GBButtonIcon seeBillButtonView;

    public OrderDetailAddressCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating into mContent rather than into this cell places the address layout inside the
        // base cell's content container.
        LayoutInflater.from(context).inflate(R.layout.shop_order_detail_address_cell, mContent, true);
    }

    public OrderDetailAddressCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.shop_order_detail_address_cell, mContent, true);
    }

    public OrderDetailAddressCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.shop_order_detail_address_cell, mContent, true);
    }


    public void initUI(OrderUIParameters uiParams) {

        // The base initUI runs before the views here are looked up and styled.
        super.initUI(uiParams);

        deliveryAdressLabelView = (GBTextView) findViewById(R.id.order_details_delivery_address);
        deliveryAdressValueView = (GBTextView) findViewById(R.id.order_details_delivery_address_content);

        billAdressValueView = (GBTextView) findViewById(R.id.order_details_bill_address_content);
        billAdressLabelView = (GBTextView) findViewById(R.id.order_details_bill_address);

        seeBillButtonView = (GBButtonIcon) findViewById(R.id.order_details_see_bill);

        // Both labels use the subtitle font and both values use the body text font.
        deliveryAdressLabelView.setGBSettingsFont(uiParams.mSubtitleFont);
        deliveryAdressValueView.setGBSettingsFont(uiParams.mTextFont);

        billAdressLabelView.setGBSettingsFont(uiParams.mSubtitleFont);
        billAdressValueView.setGBSettingsFont(uiParams.mTextFont);

        seeBillButtonView.setText(Languages.getCommerceOrdersBill());
        // The button uses style level 3 together with the invoice button settings.
        seeBillButtonView.styleButtonWithLevel(3, uiParams.mInvoiceButtonsettings);

        // Set after super.initUI, so this transparent background is the last one applied here.
        setBackgroundColor(Color.TRANSPARENT);

        // One padding value is split between two views: the cell takes it left and right, and
        // mContent takes it top and bottom. A value of 16 px gives a 16 px inset on all four sides
        // of the content.
        final int padding = getResources().getDimensionPixelOffset(R.dimen.profile_order_cell_padding);
        setPadding(padding, 0, padding, 0);
        mContent.setPadding(0, padding, 0, padding);
    }

    /**
     * The view getters are filled by initUI, and the caller sets the displayed text through them.
     */
    public GBTextView getDeliveryAdressLabelView() {
        return deliveryAdressLabelView;
    }

    public GBTextView getBillAdressLabelView() {
        return billAdressLabelView;
    }

    public GBTextView getDeliveryAdressValueView() {
        return deliveryAdressValueView;
    }

    public GBTextView getBillAdressValueView() {
        return billAdressValueView;
    }

    public GBButtonIcon getSeeBillButton() {
        return seeBillButtonView;
    }
}
