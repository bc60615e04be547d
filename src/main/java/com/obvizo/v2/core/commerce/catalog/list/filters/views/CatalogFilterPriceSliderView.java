/*
 * Wraps a float RangeSeekBar for the price filter. The seek bar comes from the inflated
 * catalog_filter_price_slider layout. Range-change listeners are passed straight through to the
 * seek bar, and enabling or disabling this view is mirrored on it.
 */
package com.obvizo.v2.core.commerce.catalog.list.filters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RangeSeekBar;
import com.ouacom.fosodexo.R;

public class CatalogFilterPriceSliderView extends RelativeLayout {
    /**
     * Set by initializeLayout, which every constructor calls, so the methods below can use it
     * directly.
     */
    private RangeSeekBar<Float> mPriceSliderView;
    public CatalogFilterPriceSliderView(Context context) {
        super(context);
        initializeLayout(context);

    }

    public CatalogFilterPriceSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout(context);
    }

    public CatalogFilterPriceSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout(context);
    }



    private void initializeLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.catalog_filter_price_slider, this, true);
        mPriceSliderView = findViewById(R.id.price_slider);
        GBTextView tv_min_price = findViewById(R.id.tv_min_price);
        GBTextView tv_max_price = findViewById(R.id.tv_max_price);
    }

    /**
     * The raw listener type is forwarded unchanged; callbacks come from the seek bar itself.
     */
    public void setOnRangeSeekBarChangeListener(RangeSeekBar.OnRangeSeekBarChangeListener onRangeSeekBarChangeListener) {
        mPriceSliderView.setOnRangeSeekBarChangeListener(onRangeSeekBarChangeListener);
    }

    public RangeSeekBar getPriceSliderView(){
        return mPriceSliderView;
    }

    /**
     * A ViewGroup's enabled flag does not reach its children, so the seek bar is updated
     * explicitly.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mPriceSliderView.setEnabled(enabled);
    }
}
