/*
 * Shows one received push message with its date, inflated into the inherited mContent container.
 * initUI must run before refresh: it sets up the parent cell's separator and decoration, looks up
 * both text views and styles them from explicit typefaces, sizes and colours. refresh then writes
 * the message and its date, formatted with the application context.
 */
package com.obvizo.v2.core.users.v2.profile.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.data.SettingsConstants;
import com.ouacom.fosodexo.R;

public class ProfileCustomerPushsListCell extends CommonCell2 {

    protected TextView mMessage;
    protected TextView mDate;

    public ProfileCustomerPushsListCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.shop_profile_push_fragment, mContent, true);
    }

    public ProfileCustomerPushsListCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.shop_profile_push_fragment, mContent, true);
    }

    public ProfileCustomerPushsListCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.shop_profile_push_fragment, mContent, true);
    }

    /**
     * Text sizes go through TextView.setTextSize(float), so they are read as scaled pixels.
     */
    public void initUI(Typeface messageTypeface, int textSize, int textColor, Typeface dateTypeface, int dateSize, int dateColor, 
            SettingsConstants.SeparatorType type, int separatorColor, String decorationImagePath) {
        super.initUI(-1, type, separatorColor, decorationImagePath, 0);
        mMessage = (TextView) findViewById(R.id.customer_push_message);
        mDate = (TextView) findViewById(R.id.customer_push_date);

        mMessage.setTextColor(textColor);
        mMessage.setTypeface(messageTypeface);
        mMessage.setTextSize(textSize);

        mDate.setTextColor(dateColor);
        mDate.setTypeface(dateTypeface);
        mDate.setTextSize(dateSize);


        // The bottom border inherited from the parent is inset by 24 raw pixels on each side. The
        // value is not density-scaled, so the inset looks narrower on dense screens.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBottomBorder.getLayoutParams();
        params.setMargins(24, 0, 24, 0);
        mBottomBorder.setLayoutParams(params);
    }

    /**
     * The date text comes from GBPush.getFormattedDate with the application context rather than
     * this view's context.
     */
    public void refresh(GBPush push) {
        mMessage.setText(push.getMessage());
        mDate.setText(push.getFormattedDate(GBApplication.getAppContext()));
    }

}
