/*
 * Renders one catalog product card: a thumbnail, a title and a sale price with an optional
 * struck-through former price. initUI applies fonts, alignment, thumbnail aspect and background
 * opacity from CatalogCellUIparams. It also joins a WidgetCatalogCellViewModel keyed by the widget
 * id, so every cell of the same widget in the same activity shares one ViewModel. Each cell
 * publishes its measured info-container height to that ViewModel and observes its LiveData,
 * raising its own minimum height so cards can reach a common height. setPrice fills the prices,
 * then in a pre-draw pass stacks them vertically when they do not fit side by side.
 */
package com.obvizo.v2.core.widgets.commerce.catalog.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.v2.core.commerce.data.CommerceUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.PercentageImageView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.commerce.catalog.data.WidgetCatalogCellViewModel;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;
import com.ouacom.fosodexo.R;

public class WCatalogCell extends WidgetCommonCell implements ViewTreeObserver.OnPreDrawListener
{
    private static final String TAG = WCatalogCell.class.getSimpleName();

    private LinearLayout viewLinearInfosContainer;
    private LinearLayout mPriceContainer;
    private GBTextView viewTextSalePrice;
    private GBTextView viewTextStrikePrice;
    private GBTextView viewTextTitle;
    private PercentageImageView viewImageThumbnail;

    private WidgetCatalogCellViewModel mViewModel;

    /**
     * When false, updateNewHeight clears the info container's minimum height instead of applying
     * the shared one. It is set through setShouldUpdateHeight.
     */
    private boolean shouldUpdateHeight = true;





    public WCatalogCell(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_catalog_card_cell, mContent, true);
    }

    public WCatalogCell(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_catalog_card_cell, mContent, true);
    }

    public WCatalogCell(final Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_catalog_card_cell, mContent, true);
    }


    @Override
    protected void findViews(){
        viewImageThumbnail = findViewById(R.id.view_widget_cell_thumbnail);
        viewTextTitle = findViewById(R.id.view_widget_cell_title);
        viewTextSalePrice = findViewById(R.id.widget_cell_salePrice);
        viewTextStrikePrice = findViewById(R.id.widget_cell_strikePrice);
        viewLinearInfosContainer = findViewById(R.id.view_widget_cell_infos_container);

        mPriceContainer = findViewById(R.id.widget_cell_pricecontainer);
    }

    public void initUI(CatalogCellUIparams uiparams)
    {
        super.initUI(uiparams);

        // ViewModelProviders scopes the ViewModel to the activity under the widget id key. Cells
        // of one widget therefore get the same instance, and cells of other widgets get separate
        // ones. The cast requires the context to be a FragmentActivity, otherwise it throws
        // ClassCastException.
        mViewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(uiparams.mWidgetId, WidgetCatalogCellViewModel.class);

        viewTextTitle.setGBSettingsFont(uiparams.mTitleFont);

        viewTextSalePrice.setGBSettingsFont(uiparams.mSalePrice);

        viewTextStrikePrice.setGBSettingsFont(uiparams.mStrikePrice);

        // The same gravity is used for the title, the info container and, with BOTTOM added, the
        // price container. This keeps the prices on the bottom edge under the chosen horizontal
        // alignment.
        int gravity = uiparams.horizontalAlign.getGravity();

        viewTextTitle.setGravity(gravity);

        mPriceContainer.setGravity(Gravity.BOTTOM | gravity);

        viewLinearInfosContainer.setGravity(gravity);

        ViewGroup.LayoutParams params = viewImageThumbnail.getLayoutParams();
         viewImageThumbnail.setPercentageEnabled(true);

            // A thumbnail format not listed here leaves the vertical ratio unchanged.
            switch (uiparams.mThumbFormat)
            {
                case SQUARE:
                    viewImageThumbnail.setVerticalPercentageRatio(1f);
                    break;
                case WIDE:
                    viewImageThumbnail.setVerticalPercentageRatio(.7f);
                    break;
                case PORTRAIT:
                    viewImageThumbnail.setVerticalPercentageRatio(1.45f);
                    break;
            }

        // Re-applies the unchanged layout params, which makes the thumbnail request a new layout
        // with the percentage settings above.
        viewImageThumbnail.setLayoutParams(params);

        mContent.setBackgroundColor(Color.TRANSPARENT);

        // The info container and the thumbnail both get the cell color with the configured
        // opacity, while mContent itself stays transparent.
        viewLinearInfosContainer.setBackgroundColor(UiUtils.addOpacity(uiparams.mCellBackgroundColor, uiparams.mCellBackgroundOpacity));

        viewImageThumbnail.setBackgroundColor(UiUtils.addOpacity(uiparams.mCellBackgroundColor, uiparams.mCellBackgroundOpacity));



        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                // Waits for the first pre-draw in which the info container has a measured height.
                // It then publishes that height to the shared ViewModel and applies the value read
                // back. The listener removes itself only after this succeeds, so an exception is
                // logged and the attempt repeats on the next pre-draw. Returning true never
                // cancels the draw.
                if (viewLinearInfosContainer.getMeasuredHeight() > 0)
                {
                    try {
                        mViewModel.setCellHeight(viewLinearInfosContainer.getMeasuredHeight());
                        updateNewHeight(mViewModel.getCellHeight());
                        getViewTreeObserver().removeOnPreDrawListener(this);
                    } catch (Exception e) {
                        GBLog.e(TAG, e.getMessage(), e);
                    }

                }

                return true;
            }
        });

        // Every height published by any cell of the same widget reaches this observer, which is
        // bound to the activity's lifecycle. The cast requires the context to be a LifecycleOwner.
        mViewModel.getCellHeightLiveData().observe((LifecycleOwner) getContext(), new Observer<Integer>()
        {
            @Override
            public void onChanged(Integer height)
            {
                updateNewHeight(height);
            }
        });
    }

    /**
     * Only ever raises the info container. A height of zero or less, a height not above the
     * current measured height, or missing layout params leaves it unchanged. For example, with a
     * measured height of 120, a shared height of 150 sets a minimum of 150 (or 0 when
     * shouldUpdateHeight is false), while 100 does nothing.
     */
    private void updateNewHeight(int newHeight)
    {
        if (newHeight <= 0 || viewLinearInfosContainer.getMeasuredHeight() >= newHeight ||
                viewLinearInfosContainer.getLayoutParams() == null)
            return;

        if (shouldUpdateHeight)
            viewLinearInfosContainer.setMinimumHeight(newHeight);
        else
            viewLinearInfosContainer.setMinimumHeight(0);

        // Both the cell and the info container are invalidated and asked to lay out again so the
        // new minimum is measured and drawn.
        invalidate();
        requestLayout();
        viewLinearInfosContainer.requestLayout();
        viewLinearInfosContainer.invalidate();
    }

    public void setShouldUpdateHeight(boolean shouldUpdate)
    {
        shouldUpdateHeight = shouldUpdate;
    }

    public GBTextView getViewTextSalePrice()
    {
        return viewTextSalePrice;
    }

    public GBTextView getViewTextStrikePrice()
    {
        return viewTextStrikePrice;
    }

    public GBTextView getViewTextTitle()
    {
        return viewTextTitle;
    }

    public ImageView getViewImageThumbnail()
    {
        return viewImageThumbnail;
    }

    public LinearLayout getmPriceContainer()
    {
        return mPriceContainer;
    }

    /**
     * Always shows the price container and the sale price. The strike price is shown with a
     * strike-through only when above zero, so 0 or a negative value hides it and removes it from
     * layout. Afterwards the margin is set for the current orientation, and this cell is
     * registered to choose the orientation before the next draw.
     */
    public void setPrice(double salePrice, double strikePrice)
    {
        mPriceContainer.setVisibility(View.VISIBLE);
        viewTextSalePrice.setText(CommerceUtils.getFormattedPrice(salePrice));

        if (strikePrice > 0)
        {
            viewTextStrikePrice.setVisibility(View.VISIBLE);
            viewTextStrikePrice.setText(CommerceUtils.getFormattedPrice(strikePrice));
            viewTextStrikePrice.setPaintFlags(viewTextStrikePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else
            viewTextStrikePrice.setVisibility(View.GONE);
        putCorrectMarginsOnSalePrice();
        mPriceContainer.getViewTreeObserver().addOnPreDrawListener(this);
        // Removes itself after running, so each setPrice call triggers at most one extra relayout
        // from this listener.
        viewTextStrikePrice.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                // Relayout the price container once the strike price is about to be drawn
                viewTextStrikePrice.getParent().requestLayout();
                viewTextStrikePrice.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    /**
     * Runs once per registration: it removes itself first, then compares the width both prices and
     * the gap need with the container width. For example, an 80 px sale price plus a 60 px strike
     * price plus an 8 px gap needs 148 px. A 140 px container therefore switches to vertical and a
     * 200 px one to horizontal. When the orientation changes it returns false, cancelling this
     * frame so the prices are not drawn in the old layout; otherwise drawing proceeds.
     */
    @Override
    public boolean onPreDraw()
    {
        mPriceContainer.getViewTreeObserver().removeOnPreDrawListener(this);
        int expectedOrientation = (viewTextSalePrice.getMeasuredWidth() + viewTextStrikePrice.getMeasuredWidth() + getResources().getDimensionPixelOffset(R.dimen.product_list_price_margin)
                >= mPriceContainer.getMeasuredWidth()) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL;
        if (mPriceContainer.getOrientation() != expectedOrientation)
        {
            if (expectedOrientation != LinearLayout.VERTICAL)
            {
                putPricesViewsOnTheSameLines();
            }
            else
            {
                putPricesViewsOnTwoLines();
            }
            return false;
        }
        return true;
    }

    private void putPricesViewsOnTwoLines()
    {
        mPriceContainer.setOrientation(LinearLayout.VERTICAL);
        putCorrectMarginsOnSalePrice();
    }

    private void putPricesViewsOnTheSameLines()
    {
        mPriceContainer.setOrientation(LinearLayout.HORIZONTAL);
        putCorrectMarginsOnSalePrice();
    }

    private void putCorrectMarginsOnSalePrice()
    {
        // The gap goes on the sale price's left margin only when the strike price is visible and
        // both share one row; stacked or alone, the margin is 0.
        int newMarginStart = 0;

        if (viewTextStrikePrice.getVisibility() == View.VISIBLE && mPriceContainer.getOrientation() != LinearLayout.VERTICAL)
        {
            newMarginStart = getResources().getDimensionPixelOffset(R.dimen.product_list_price_margin);
        }
        LinearLayout.LayoutParams saleParams = (LinearLayout.LayoutParams) viewTextSalePrice.getLayoutParams();
        // Layout params are replaced only when the margin actually changes, avoiding a needless
        // relayout. The cast above requires the sale price's params to be
        // LinearLayout.LayoutParams.
        if (newMarginStart != saleParams.leftMargin)
        {
            saleParams.leftMargin = newMarginStart;
            viewTextSalePrice.setLayoutParams(saleParams);
        }
    }

    /**
     * Settings parsed from the widget's settings string for initUI. The title font, thumbnail
     * format, cell color and widget id come from the base class.
     */
    public static class CatalogCellUIparams extends WidgetCommonBaseUIParameters
    {
        public GBSettingsFont mSalePrice;
        public GBSettingsFont mStrikePrice;

        public float mCellBackgroundOpacity;
        public SettingsConstants.HorizontalAlign horizontalAlign;

        /**
         * Fills the base fields first, then the price fonts, horizontal alignment and cell
         * background opacity from the same string. It returns this for chaining into initUI.
         */
        public CatalogCellUIparams generateWidgetParameters(final String widgetId, final String objStr)
        {
            super.generateWidgetParameters(widgetId, objStr);
            mSalePrice = WidgetsSettings.getGbsettingsWidgetSalepricefont(objStr);
            mStrikePrice = WidgetsSettings.getGbsettingsWidgetStrikepricefont(objStr);
            horizontalAlign = WidgetsSettings.getGbsettingsWidgetsHorizontalalign(objStr);
            WidgetsSettings.getGbsettingsWidgetsCellbackgroundopacity(objStr);
            WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundopacity(objStr);
            mCellBackgroundOpacity = WidgetsSettings.getGbsettingsWidgetsCellbackgroundopacity(objStr);


            return this;
        }
    }
}
