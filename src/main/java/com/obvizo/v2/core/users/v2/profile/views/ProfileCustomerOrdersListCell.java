/*
 * Renders one row of a customer's order list: a thumbnail, order number, price, date and status,
 * inflated into the inherited mContent container. initUI looks up the views and applies the
 * thumbnail ratio and fonts from OrderUIParameters. Callers fill the texts through the getters and
 * setPrice. setPrice also schedules a one-shot pre-draw check that moves the price under the date
 * when the two would overlap, and back beside it when they fit.
 */
package com.obvizo.v2.core.users.v2.profile.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.commerce.data.CommerceUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.PercentageImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.users.v2.profile.OrderUIParameters;
import com.ouacom.fosodexo.R;

public class ProfileCustomerOrdersListCell extends CommonCell2 implements ViewTreeObserver.OnPreDrawListener {

    private GBTextView mNumber;
    private GBTextView mPrice;
    private GBTextView mDate;
    private GBTextView mStatus;
    private PercentageImageView mOrderImage;

    public ProfileCustomerOrdersListCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.shop_profile_orders_fragment, mContent, true);
    }

    public ProfileCustomerOrdersListCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.shop_profile_orders_fragment, mContent, true);
    }

    public ProfileCustomerOrdersListCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.shop_profile_orders_fragment, mContent, true);
    }

    /**
     * Calls the parent initUI before looking up its own views, then makes the row background
     * transparent.
     */
    public void initUI(OrderUIParameters params) {
        super.initUI(params);

        mOrderImage = (PercentageImageView) findViewById(R.id.order_image);
        mPrice = (GBTextView) findViewById(R.id.order_price);
        mNumber = (GBTextView) findViewById(R.id.order_number);
        mStatus = (GBTextView) findViewById(R.id.order_status);
        mDate = (GBTextView) findViewById(R.id.order_date);
        
        setBackgroundColor(Color.TRANSPARENT);

        // The layout params are read before the ratio is changed and set back afterwards, which
        // requests a new layout so the ratio takes effect.
        ViewGroup.LayoutParams params2 = mOrderImage.getLayoutParams();
        mOrderImage.setPercentageEnabled(true);
        // Passes 1.45 for PORTRAIT, 0.7 for WIDE and 1 for SQUARE as the vertical percentage
        // ratio. Any other format leaves the image's ratio as it was.
        switch (params.mThumbFormat) {
        case PORTRAIT:
            mOrderImage.setVerticalPercentageRatio(1.45f);
            break;
        case WIDE:
            mOrderImage.setVerticalPercentageRatio(0.7f);
            break;
        case SQUARE:
            mOrderImage.setVerticalPercentageRatio(1f);
            break;
        }
        mOrderImage.setLayoutParams(params2);

        mNumber.setGBSettingsFont(params.mInfosFont);
        mPrice.setGBSettingsFont(params.mPriceFont);
        mDate.setGBSettingsFont(params.mTextFont);
        mStatus.setGBSettingsFont(params.mTitleFont);
    }

    public ImageView getOrderImage() {
        return mOrderImage;
    }

    public GBTextView getPrice() {
        return mPrice;
    }

    public GBTextView getDate() {
        return mDate;
    }

    public GBTextView getNumber() {
        return mNumber;
    }

    public GBTextView getStatus() {
        return mStatus;
    }

    /**
     * Registers this cell as a pre-draw listener so the overlap check runs once the new price text
     * has been measured and laid out.
     */
    public void setPrice(double price) {
        mPrice.setVisibility(View.VISIBLE);
        mPrice.setText(CommerceUtils.getFormattedPrice(price));
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    public boolean onPreDraw() {
        getViewTreeObserver().removeOnPreDrawListener(this);
        boolean infosTooLong = areInfosTooLong();
        boolean priceBellowInfos = isPriceBelowDate();
        if (infosTooLong && !priceBellowInfos) {
            putPriceBelowDate();
            requestLayout();
            return false;
        } else if (!infosTooLong && priceBellowInfos) {
            putPriceAlignedWithDate();
            requestLayout();
            return false;
        }
        return true;
    }

    /**
     * Overlap is judged purely on horizontal edges: the date's right edge passing the price's left
     * edge.
     */
    private boolean areInfosTooLong() {
        return mDate.getRight() > mPrice.getLeft();
    }

    private boolean isPriceBelowDate() {
        // Reads the BELOW rule directly from the RelativeLayout rules array, so the price's layout
        // params must be RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPrice.getLayoutParams();
        return params.getRules()[RelativeLayout.BELOW] == mDate.getId();
    }

    /**
     * Removes ALIGN_BOTTOM at the same time, since keeping both vertical rules would conflict.
     */
    private void putPriceBelowDate() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPrice.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, mDate.getId());
        params.removeRule(RelativeLayout.ALIGN_BOTTOM);
        mPrice.setLayoutParams(params);
    }

    /**
     * The reverse of putPriceBelowDate: it drops BELOW and bottom-aligns the price with the date
     * again.
     */
    private void putPriceAlignedWithDate() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPrice.getLayoutParams();
        params.removeRule(RelativeLayout.BELOW);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, mDate.getId());
        mPrice.setLayoutParams(params);
    }
}
