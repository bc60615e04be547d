/*
 * Cell view that holds a single styled button for promo button widgets. Each constructor inflates
 * the button layout into the base class's content container, and findViews fetches the button from
 * it. initUI runs on the built view and applies the title, a level-2 button style, a transparent
 * content background and the alignment. The nested parameter class gathers those values from
 * widget settings by widget id.
 */
package com.obvizo.v2.core.widgets.commerce.promo.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;
import com.ouacom.fosodexo.R;

/**
 * Custom view for Promo Button widgets cells
 * 
 *
 */
public class WPromoButton extends WidgetCommonCell {
    
    private GBButtonIcon button;

    public WPromoButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_promo_button, mContent, true);
    }

    public WPromoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_promo_button, mContent, true);
    }

    public WPromoButton(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_promo_button, mContent, true);
    }    

    @Override
    protected void findViews() {
        button = (GBButtonIcon) findViewById(R.id.promo_button);
    }

    public void initUI(PromoButtonUIparams uiParams) {
        super.initUI(uiParams);
        
        button.setText(uiParams.actionButtonTitle);
        button.styleButtonWithLevel(2, uiParams.actionButton);
        
        mContent.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) button.getLayoutParams();
        // Both alignment rules are cleared first with a 0 anchor because a recycled cell may still
        // carry the rule from an earlier bind; without this, left and center could both apply.
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        // Only CENTER centers the button; every other value, null included, aligns it to the
        // parent's left.
        lp.addRule(uiParams.horizontalAlign == SettingsConstants.HorizontalAlign.CENTER ? RelativeLayout.CENTER_IN_PARENT : RelativeLayout.ALIGN_PARENT_LEFT);
        
    }
    
    public GBButtonIcon getButton() {
        return button;
    }

    /**
     * UI parameters specialized in PromoButton
     */
    public static class PromoButtonUIparams extends WidgetCommonBaseUIParameters {

        public String actionButtonTitle;
        public SettingsConstants.HorizontalAlign horizontalAlign;
        public GBSettingsButton actionButton;

        @Override
        public WidgetCommonBaseUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            // Delegates to the typed variant so both entry points fill the same fields and return
            // this same object.
            generateWidgetParameters_2(sectionId, widgetId);
            return this;
        }

        public PromoButtonUIparams generateWidgetParameters_2(String sectionId, String widgetId) {
                      
            // The base fields are filled first, then the three button settings for the same widget
            // id.
            super.generateWidgetParameters(sectionId, widgetId);
            
            actionButton = WidgetsSettings.getGbsettingsWidgetsActionbutton(widgetId);
            actionButtonTitle = WidgetsSettings.getGbsettingsWidgetsActionbuttonTitle(widgetId);
            horizontalAlign = WidgetsSettings.getGbsettingsWidgetsHorizontalalign(widgetId);

            return this;
        }
    }

}
