/*
 * Provides the filter list's "show more" line by inflating its layout into this RelativeLayout,
 * whichever of the three constructors is used.
 */
package com.obvizo.v2.core.commerce.catalog.list.filters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.views.GBTextView;
import com.ouacom.fosodexo.R;

public class CatalogFilterShowmoreView extends RelativeLayout {
    public CatalogFilterShowmoreView(Context context) {
        super(context);
        initializeLayout();

    }

    public CatalogFilterShowmoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout();
    }

    public CatalogFilterShowmoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout();
    }

    /**
     * The layout is attached directly to this view, so its title text view becomes a child that
     * findViewById can resolve right after inflation.
     */
    private void initializeLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.catalog_filter_showmore_line, this, true);
        GBTextView tv_title = findViewById(R.id.tv_title);
    }



}
