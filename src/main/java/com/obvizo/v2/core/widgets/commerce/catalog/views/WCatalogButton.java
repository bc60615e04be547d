/*
 * Shows a single catalog button, with its label taken from Languages and its look taken from the
 * widget's more-button settings, on a transparent background. Each constructor inflates
 * widget_catalog_button into the inherited mContent container. findViews then stores the button,
 * and initUI styles it. findViews must therefore have run before initUI, or the button field is
 * still null. CatalogButtonUIparams carries the settings that initUI reads, parsed from the
 * widget's settings string.
 */
package com.obvizo.v2.core.widgets.commerce.catalog.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.ouacom.fosodexo.R;

public class WCatalogButton extends WidgetCommonCell
{
    private GBButtonIcon button;

    public WCatalogButton(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_catalog_button, mContent, true);
    }

    public WCatalogButton(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_catalog_button, mContent, true);
    }

    public WCatalogButton(final Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_catalog_button, mContent, true);
    }

    @Override
    protected void findViews(){
        button = findViewById(R.id.catalog_button);
    }
    public void initUI(CatalogButtonUIparams uiparams)
    {
        super.initUI(uiparams);
        button.setText(Languages.getCommerceWidgetSeeAllProducts());
        // The rounded-border drawable is set first, so the level-based styling on the next line is
        // applied after it.
        button.setBackgroundResource(R.drawable.edit_text_rounded_border);
        button.styleButtonWithLevel(2, uiparams.moreButtonSettings);
        mContent.setBackgroundColor(Color.TRANSPARENT);

    }
    /**
     * Returns the same button instance that initUI styled, or null before findViews has run.
     */
    public  GBButtonIcon getButton(){
        return button;
    }

    public static class CatalogButtonUIparams extends WidgetCommonBaseUIParameters
    {
        public GBSettingsButton moreButtonSettings;

        /**
         * Fills the base parameters from widgetId and objStr, then reads the more-button settings
         * from the same string. It returns this so the call can be chained straight into initUI.
         */
        public CatalogButtonUIparams generateWidgetParameters(final String widgetId, final String objStr)
        {
            super.generateWidgetParameters(widgetId, objStr);

            moreButtonSettings = WidgetsSettings.getGbsettingsWidgetsMorebutton(objStr);

            WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundopacity(objStr);

            return this;
        }
    }
}
