/*
 * Cell view that shows a single title for promo banner widgets. The constructors inflate the
 * banner layout into the base content container, and findViews picks up the title view. initUI
 * then sets the text, the font, a gravity derived from the configured horizontal alignment, and a
 * transparent content background. The nested parameter class reads the alignment and the title
 * from widget settings by widget id.
 */
package com.obvizo.v2.core.widgets.commerce.promo.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;
import com.ouacom.fosodexo.R;

/**
 * Custom view for Promo Banner widgets cells
 * 
 *
 */
public class WPromoCell extends WidgetCommonCell {
    
    private GBTextView title;

    public WPromoCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_promo_banner, mContent, true);
    }

    public WPromoCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_promo_banner, mContent, true);
    }

    public WPromoCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_promo_banner, mContent, true);
    }    

    @Override
    protected void findViews() {
        title = (GBTextView) findViewById(R.id.title);
    }

    public void initUI(PromoCellUIparams uiParams) {
        super.initUI(uiParams);
        
        title.setText(uiParams.mTitle);
        title.setGBSettingsFont(uiParams.mTitleFont);
        
        // The alignment must be present, since getGravity is called on it directly; a null
        // alignment from settings throws a NullPointerException here.
        int textGravity = uiParams.horizontalAlign.getGravity();
        title.setGravity(textGravity);
        
        mContent.setBackgroundColor(Color.TRANSPARENT);

    }
    

    /**
     * UI parameters specialized in PromoCell
     */
    public static class PromoCellUIparams extends WidgetCommonBaseUIParameters {

        public String mTitle;
        public SettingsConstants.HorizontalAlign horizontalAlign;

        @Override
        public WidgetCommonBaseUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            // Overrides the base hook by running the typed variant, so callers of either method
            // get the same title and alignment.
            generateWidgetParameters_2(sectionId, widgetId);
            return this;
        }

        public PromoCellUIparams generateWidgetParameters_2(String sectionId, String widgetId) {

            // The base parameters are generated first; the two promo-specific values follow.
            super.generateWidgetParameters(sectionId, widgetId);
            
            horizontalAlign = WidgetsSettings.getGbsettingsWidgetsHorizontalalign(widgetId);
            mTitle = WidgetsSettings.getGbsettingsWidgetsPromobannertitle(widgetId);

            return this;
        }
    }

}
