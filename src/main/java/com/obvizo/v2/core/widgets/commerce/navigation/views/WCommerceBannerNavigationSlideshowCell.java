/*
 * Renders one slide of the commerce navigation slideshow as a full-width cell: a background image,
 * an overlay holding the title, description and button, and an optional effect image. Each
 * constructor inflates the same layout into mContent, and findViews binds the subviews. initUI
 * then sizes the cell and applies fonts, button style, overlay and alignment from the nested
 * parameters type. That type is filled from widget settings by generateWidgetParameters.
 * initUnderNavbarMode and initStandardMode differ only in the overlay's top padding.
 */
package com.obvizo.v2.core.widgets.commerce.navigation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.ouacom.fosodexo.R;

public class WCommerceBannerNavigationSlideshowCell extends WidgetUnderNavbarCommonCell {

    private GBImageView  viewImageBackground;
    private ViewGroup viewContainerOverlay;
    private GBTextView viewTextTitle;
    private GBTextView viewTextDescription;
    private GBButtonIcon viewButton;
    private FrameLayout effectImageContainer;

    public WCommerceBannerNavigationSlideshowCell(Context context) {
        super(context);
        // The layout is attached to mContent, so the ids looked up in findViews are found inside
        // this cell's own hierarchy.
        LayoutInflater.from(context).inflate(R.layout.widget_banner_navigation_commerce_slideshow_layout, mContent, true);
    }

    public WCommerceBannerNavigationSlideshowCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_banner_navigation_commerce_slideshow_layout, mContent, true);
    }

    public WCommerceBannerNavigationSlideshowCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_banner_navigation_commerce_slideshow_layout, mContent, true);
    }

    @Override
    protected void findViews() {
        viewImageBackground = (GBImageView) findViewById(R.id.ivWListNavigationCellBackgroundImage);
        viewContainerOverlay = (ViewGroup) findViewById(R.id.layoutWListNavigationCellOverlay);
        viewTextTitle = (GBTextView) findViewById(R.id.tvWListNavigationCellTitle);
        viewTextDescription = (GBTextView)findViewById(R.id.tvWListNavigationCellDescription);
        viewButton = (GBButtonIcon) findViewById(R.id.tvWListNavigationCellButton);
        effectImageContainer = (FrameLayout) findViewById(R.id.view_effect_container);
    }

    @Override
    public void initUI(final WidgetCommonBaseUIParameters params){
        super.initUI(params);

        // The cast requires params to be the nested parameters type; any other subclass of
        // WidgetCommonBaseUIParameters throws ClassCastException here.
        WCommerceBannerNavigationSlideshowUIParameters uiParams = (WCommerceBannerNavigationSlideshowUIParameters) params;
        FrameLayout.LayoutParams layoutParams =  (FrameLayout.LayoutParams)mContent.getLayoutParams();
        // The cell spans the screen minus the side margins. For example, a 1080-pixel screen with
        // 16-pixel left and right margins gives a width of 1048.
        layoutParams.width = UiUtils.getScreenWidth(getContext()) - params.mMarginLeft - params.mMarginRight;
        mContent.setLayoutParams(layoutParams);
        invalidate();

        viewTextTitle.setGBSettingsFont(uiParams.mTitleFont);
        viewTextDescription.setGBSettingsFont(uiParams.mSubtitleFont);
        viewButton.styleButtonWithLevel(2, uiParams.mActionButtonSettings);

        // With the gradient enabled, the overlay is built in the effect container over the
        // background image and uses the gradient. Otherwise it is built in the text overlay
        // container with only the opacity.
        if (uiParams.mGradient.isEnabled()) {
            UiUtils.generateEffectImageOverlay(uiParams.mEffectImage, effectImageContainer, viewImageBackground, uiParams.mOverlayOpacity, uiParams.mGradient);
        } else {
            UiUtils.generateEffectImageOverlay(uiParams.mEffectImage, viewContainerOverlay, false, uiParams.mOverlayOpacity);
        }

        // Only centred alignment changes gravity; any other alignment keeps the gravity the layout
        // defines. The cast on the next line requires the overlay container to be a LinearLayout.
        if(uiParams.horizontalAlign.getGravity() == Gravity.CENTER_HORIZONTAL) {
            viewTextTitle.setGravity(Gravity.CENTER);
            viewTextDescription.setGravity(Gravity.CENTER);
            viewButton.setGravity(Gravity.CENTER);
            ((LinearLayout)viewContainerOverlay).setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void initUnderNavbarMode() {
        int padding = getResources().getDimensionPixelOffset(R.dimen.widget_common_padding);
        // The top padding adds the collapsed navbar height so the text clears the bar. For
        // example, a padding of 16 and a navbar of 56 give a top padding of 72, with 16 on the
        // other sides.
        viewContainerOverlay.setPadding(padding, NavbarUtils.getCollapsedNavbarHeight(mSectionId) + padding, padding, padding);
    }

    @Override
    public void initStandardMode() {
        int padding = getResources().getDimensionPixelOffset(R.dimen.widget_common_padding);
        viewContainerOverlay.setPadding(padding, padding, padding, padding);
    }

    public GBImageView getViewImageBackground() {
        return viewImageBackground;
    }

    public ViewGroup getViewContainerOverlay() {
        return viewContainerOverlay;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public GBTextView getViewTextDescription() {
        return viewTextDescription;
    }

    public GBButtonIcon getViewButton() {
        return viewButton;
    }

    public ViewGroup getViewContent() {
        return mContent;
    }

    public static class WCommerceBannerNavigationSlideshowUIParameters extends WidgetCommonBaseUIParameters {
        /**
         * 0.5 holds only until generateWidgetParameters overwrites it with the widget's configured
         * opacity.
         */
        public float mOverlayOpacity = 0.5f;
        public int mEffectImage;
        public GBSettingsButton mActionButtonSettings;
        public GBSettingsGradient mGradient;
        public SettingsConstants.HorizontalAlign horizontalAlign;

        public WCommerceBannerNavigationSlideshowUIParameters() {
            super();
        }

        @Override
        public WCommerceBannerNavigationSlideshowUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            // The base call runs first, so the base fields that initUI reads, such as the fonts
            // and margins, are set alongside the fields below.
            super.generateWidgetParameters(sectionId, widgetId);
            mActionButtonSettings = WidgetsSettings.getGbsettingsWidgetsActionbutton(widgetId);
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);
            mOverlayOpacity = WidgetsSettings.getGbsettingsWidgetsEffectimageopacity(widgetId);
            mGradient = WidgetsSettings.getGbsettingsWidgetsEffectimagebackgroundcolorgradient(widgetId);
            // Reads the "horizontalAlign" key from the raw widget settings and passes CENTER as
            // the fallback value.
            horizontalAlign = Settings.getHorizontalAlign(WidgetsSettings.getGbsettingsWidgets(widgetId), "horizontalAlign", SettingsConstants.HorizontalAlign.CENTER);
            // Returning this lets the caller create and fill the parameters in one expression.
            return this;
        }
    }
}
