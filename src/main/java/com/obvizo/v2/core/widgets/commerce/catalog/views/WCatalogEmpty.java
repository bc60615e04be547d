/*
 * Fills a catalog slot with an empty separator on a transparent background. Each constructor
 * inflates widget_catalog_separator into the inherited mContent container, and findViews stores
 * its separator frame. initUI only applies the base parameters and clears the content background.
 */
package com.obvizo.v2.core.widgets.commerce.catalog.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.ouacom.fosodexo.R;

public class WCatalogEmpty extends WidgetCommonCell
{
    private FrameLayout separator;

    public WCatalogEmpty(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_catalog_separator, mContent, true);
    }

    public WCatalogEmpty(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_catalog_separator, mContent, true);
    }

    public WCatalogEmpty(final Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_catalog_separator, mContent, true);
    }

    /**
     * Returns the separator frame stored by findViews, or null if findViews has not run yet.
     */
    public FrameLayout getEmpty()
    {
        return separator;
    }

    @Override
    protected void findViews()
    {
        separator = findViewById(R.id.separator);
    }

    /**
     * Accepts the plain base parameter type, since the separator has no settings of its own beyond
     * what the base applies.
     */
    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParameters)
    {
        super.initUI(uiParameters);
        mContent.setBackgroundColor(Color.TRANSPARENT);
    }

}
