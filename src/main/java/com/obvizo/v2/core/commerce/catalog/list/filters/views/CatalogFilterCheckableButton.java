/*
 * Builds a filter button view by inflating its layout into this RelativeLayout, with one
 * initializer called from each of the three constructors.
 */
package com.obvizo.v2.core.commerce.catalog.list.filters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.ouacom.fosodexo.R;

public class CatalogFilterCheckableButton extends RelativeLayout {

    public CatalogFilterCheckableButton(Context context) {
        super(context);
        initializeLayout();

    }

    public CatalogFilterCheckableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout();
    }

    public CatalogFilterCheckableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout();
    }

    /**
     * Inflates with attachToRoot set to true, so the layout's views become children of this view.
     * Calling it from every constructor gives the same tree whichever constructor Android uses,
     * such as the two-argument one for XML inflation.
     */
    private void initializeLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.catalog_filter_checkable_button, this, true);
        GBButtonIcon btn_icon = findViewById(R.id.btn_filter_button);
    }
}
