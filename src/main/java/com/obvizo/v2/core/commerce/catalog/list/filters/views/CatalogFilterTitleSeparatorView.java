/*
 * Inflates the catalog_filter_title_separator layout into itself. The constructors for code and
 * for XML inflation all go through the same initialization, so the view looks the same however it
 * is created.
 */
package com.obvizo.v2.core.commerce.catalog.list.filters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.views.GBTextView;
import com.ouacom.fosodexo.R;

public class CatalogFilterTitleSeparatorView extends RelativeLayout {
    public CatalogFilterTitleSeparatorView(Context context) {
        super(context);
        initializeLayout(context);

    }

    public CatalogFilterTitleSeparatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout(context);
    }

    public CatalogFilterTitleSeparatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout(context);
    }


    /**
     * Attaching the inflated layout to this RelativeLayout makes its views children of this view.
     */
    private void initializeLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.catalog_filter_title_separator, this, true);
        GBTextView cell_title = findViewById(R.id.cell_title);
    }

}
