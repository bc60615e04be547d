/*
 * Builds a commerce search result cell: a thumbnail, a title, a sale price and an optional
 * struck-through original price, inflated into the content area inherited from CommonCell2. The
 * constructor inflates the layout and caches the child views. initUI must then be called with
 * parameters from the nested class's generateParameters for a section. That method reads
 * alignment, fonts, thumbnail format and background colour from DesignSettings under the
 * COMMERCE_SEARCH design type. setPrice fills in each item's prices after initUI.
 */
package com.obvizo.v2.core.commerce_search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.commerce.data.CommerceUtils;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.PercentageImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.SettingsConstants;
import com.ouacom.fosodexo.R;

public class CommerceSearchListItemView extends CommonCell2 {

    // UI Definition
    public PercentageImageView mIVThumbnail;
    /**
     * Holds the title and price row; initUI adds an alignment rule to its RelativeLayout params.
     */
    public LinearLayout mInfosContainer;
    public LinearLayout mPriceContainer;
    public GBTextView mTVTitle;
    public GBTextView mTVSalePrice;
    public GBTextView mTVStrikePrice;

    public CommerceSearchListItemView(Context context) {
        super(context);

        initializeLayout(context);
    }

    // --------------------------------------------------------------------------------
    // Init

    private void initializeLayout(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaches to the inherited mContent container, so the findViewById lookups below reach
        // these children through this view's hierarchy.
        inflater.inflate(R.layout.catalog_list_card_item_view, mContent, true);

        mIVThumbnail = (PercentageImageView) findViewById(R.id.cell_thumbnail);
        mTVTitle = (GBTextView) findViewById(R.id.cell_title);
        mTVSalePrice = (GBTextView) findViewById(R.id.cell_salePrice);
        mTVStrikePrice = (GBTextView) findViewById(R.id.cell_strikePrice);
        mPriceContainer = (LinearLayout) findViewById(R.id.cell_pricecontainer);
        mInfosContainer = (LinearLayout) findViewById(R.id.cell_infos_container);
    }

    public void initUI(final CommerceSearchListCardItemUIParameters params) {
        // The base cell applies the section's border, divider and background first; the rest of
        // this method styles this cell's own views.
        super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor, params.mSectionId, params.mCellBackgroundColor);

        // Loading params
        if(params.mIsRtl) {
            // In right-to-left mode the container gets no alignment rule, and horizontalAlign is
            // not read; only the title and the price row are right-aligned.
            mTVTitle.setGravity(Gravity.RIGHT);
            mPriceContainer.setGravity(Gravity.RIGHT);
        } else {
            // Infos container side
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mInfosContainer.getLayoutParams();
            // Each alignment adds one parent-relative rule; any other value adds none and leaves
            // the container where the layout placed it.
            switch (params.horizontalAlign) {
            case RIGHT:
                rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case LEFT:
                rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case CENTER:
                rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            default:
                break;
            }
            mInfosContainer.setLayoutParams(rlp);

            // Text gravity
            final int gravity = params.horizontalAlign.getGravity();
            mTVTitle.setGravity(gravity);
            mPriceContainer.setGravity(gravity);
            mInfosContainer.setGravity(gravity);

        }

        // Image frame
        ViewGroup.LayoutParams ivlp = mIVThumbnail.getLayoutParams();
        mIVThumbnail.setPercentageEnabled(true);
        // Each known thumbnail format sets a fixed vertical ratio: 1 for SQUARE, 0.7 for WIDE and
        // 1.45 for PORTRAIT. Any other format keeps the view's current ratio.
        switch (params.mThumbFormat) {
            case SQUARE:
                mIVThumbnail.setVerticalPercentageRatio(1);
                break;
            case WIDE:
                mIVThumbnail.setVerticalPercentageRatio(0.7f);
                break;
            case PORTRAIT:
                mIVThumbnail.setVerticalPercentageRatio(1.45f);
                break;
            default:
                break;
        }
        // Sets the same params object again so the view requests a new layout pass with the ratio
        // applied.
        mIVThumbnail.setLayoutParams(ivlp);

        // Text design
        mTVTitle.setGBSettingsFont(params.mTitleFont);
        mTVSalePrice.setGBSettingsFont(params.mSalePriceFont);
        mTVStrikePrice.setGBSettingsFont(params.mStrikePriceFont);

        // Cell design
        this.setBackgroundColor(Color.TRANSPARENT);
        mContent.setBackgroundColor(params.mCellBackgroundColor);
    }

    /////////////////////
    // Setter
    /////////////////////

    public void setPrice(double salePrice, double strikePrice) {
        // The price row is shown whenever setPrice is called, even for a zero sale price.
        mPriceContainer.setVisibility(View.VISIBLE);
        mTVSalePrice.setText(CommerceUtils.getFormattedPrice(salePrice));

        // A strike price of zero or less means there is no old price, and the strike view is
        // removed from layout with GONE. For example, setPrice(19.9, 25.0) shows both prices,
        // while setPrice(19.9, 0) shows only 19.9 formatted.
        if(strikePrice > 0.0d) {
            mTVStrikePrice.setVisibility(View.VISIBLE);
            mTVStrikePrice.setText(CommerceUtils.getFormattedPrice(strikePrice));
            // OR-ing adds the strike-through while keeping whatever paint flags the font settings
            // already set.
            int flags = mTVStrikePrice.getPaintFlags();
            flags |= Paint.STRIKE_THRU_TEXT_FLAG;
            mTVStrikePrice.setPaintFlags(flags);
        } else {
            mTVStrikePrice.setVisibility(View.GONE);
        }
    }

    // --------------------------------------------------------------------------------
    // UIParams Class

    public static class CommerceSearchListCardItemUIParameters extends CommonListCellBaseUIParameters {

        public SettingsConstants.HorizontalAlign horizontalAlign;
        public GBSettingsFont mSalePriceFont;
        public GBSettingsFont mStrikePriceFont;

        @Override
        public CommerceSearchListCardItemUIParameters generateParameters(String sectionId) {
            // The superclass fills the shared base fields, such as divider and section id. The
            // lines below then assign the background, title font and thumbnail format from the
            // COMMERCE_SEARCH design values.
            super.generateParameters(sectionId);

            mCellBackgroundColor = DesignSettings.getGbsettingsSectionsDesignListbackgroundcolorWithOpacity(sectionId, DesignSettings.DesignType.COMMERCE_SEARCH);

            mTitleFont = DesignSettings.getGbsettingsSectionsDesignTitlefont(sectionId, DesignSettings.DesignType.COMMERCE_SEARCH);
            mSalePriceFont = DesignSettings.getGbsettingsSectionsDesignSalePriceFont(sectionId, DesignSettings.DesignType.COMMERCE_SEARCH);
            mStrikePriceFont = DesignSettings.getGbsettingsSectionsDesignStrikePriceFont(sectionId, DesignSettings.DesignType.COMMERCE_SEARCH);
            horizontalAlign = DesignSettings.getGbsettingsSectionsDesignHorizontalAlign(sectionId, DesignSettings.DesignType.COMMERCE_SEARCH);
            mThumbFormat = DesignSettings.getGbsettingsSectionsDesignThumbformat(sectionId, DesignSettings.DesignType.COMMERCE_SEARCH);

            // Search thumbnails get no default placeholder bitmap.
            mDefaultBitmap = null;

            // Returns itself so a caller can create and fill the parameters in one expression.
            return this;
        }
    }
}
