/*
 * Shows a policy text as a styled HTML page in a web view below a navbar. Subclasses pass in the
 * layout, title and text through the setters before the view is built. onCreateView inflates that
 * layout and finds the web view. refreshData then fills the bracketed placeholders of a raw HTML
 * template with spacing, fonts, colours and the content, loads the page against the app base URL
 * and ties navbar scrolling to the web view. The screen density captured in onCreate converts the
 * navbar offset into CSS pixels.
 */
package com.obvizo.v2.core.commerce.policy.fragments;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.DesignSettings;
import com.ouacom.fosodexo.R;

import java.util.regex.Pattern;

public abstract class CommercePolicyBaseFragment extends SimpleNavbarFragment {

	// webpage data
    protected String mTextContent;

    // webview rendering
    private ObservableWebView mWebView;

    /**
     * Layout resource inflated into the content view; onCreateView reads it, so setLayout must run
     * before the view is created.
     */
    private int mLayout;

    /**
     * Spacing values are written into the template as CSS px; subclasses can change the protected
     * ones before refreshData.
     */
    protected int mPaddingLeft = 8;
    protected int mPaddingRight = 8;
    private int mPaddingTop = 10;
    private int mPaddingBottom = 10;

    protected int mMarginLeft = 0;
    protected int mMarginRight = 0;
    protected int mMarginTop = 0;
    protected int mMarginBottom = 0;

    private float screenDensity;

    private String mTitle;
    private String mTitleAlign = "left";

    private String htmlContent;

    /**
     * Records a request made while the navbar may not exist yet, so onCreateView can apply it once
     * the view is built.
     */
    protected boolean removeRightButtons;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenDensity = dm.density;
        // The int cast means any density below 1 falls back to 1, not only zero; for example 0.75
        // truncates to 0 and becomes 1.
        screenDensity = (int) screenDensity == 0 ? 1 : screenDensity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        inflater.inflate(mLayout, getContentView(), true);

        mWebView = root.findViewById(R.id.webview);
        mWebView.setBackgroundColor(16777216);

        if(removeRightButtons) {
            // Applies a removal that was requested before the view existed.
            mNavbar.removeRightButtons();
        }

        return root;
    }

    public void removeRightButtons() {
        removeRightButtons = true;
        // The navbar exists only after the view is built; the flag set above covers the case where
        // it is still null.
        if(mNavbar != null) {
            mNavbar.removeRightButtons();
        }
    }

    protected void refreshData(){
        // Needs mWebView and mNavbar, so it can only run after onCreateView.
        htmlContent = formatHtml();
        // The offset is in physical pixels, the navbar height plus the top margin scaled by
        // density; loadWV divides it back. Example: navbar 168, margin 0, density 3 gives
        // padding-top 56px.
        loadWV(mNavbar.getNavBarHeight() + (int)(mMarginTop * screenDensity));

        NavbarScrollHelper.Builder navbarScrollHelperBuilder = new NavbarScrollHelper.Builder(mNavbar);
        navbarScrollHelperBuilder.setWebview(mWebView);
        navbarScrollHelperBuilder.setAnimThreshold(getTemplateNavbarAnimationThreshold());
        navbarScrollHelperBuilder.build();
    }

    /**
     * Format the content before loading the webview
     */
    private String formatHtml(){

        // Sanitize the content (line breaks and escaped quotes)
        sanitizeHtml();

        // Add Title
        String content = (Utils.isStringValid(mTitle)) ?
                "<p class=\"title\">" + mTitle + "</p>" +
                        "<div class=\"content\">" + mTextContent +"</div>" :
                "<div class=\"content\">" + mTextContent + "</div>";

        // The template is read fresh on each refresh, so every placeholder is present again.
        String html = DataManager.instance().getStringFromResources(R.raw.policy_html);

        html = html.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));

        // replaceAll takes a regex, and Pattern.quote makes the square brackets match literally;
        // the plain replace calls need no quoting.
        html = html.replaceAll(Pattern.quote("[MARGINLEFT]"), mMarginLeft + "px");
        html = html.replaceAll(Pattern.quote("[MARGINRIGHT]"), mMarginRight + "px");
        html = html.replaceAll(Pattern.quote("[MARGINTOP]"), mMarginTop + "px");
        html = html.replaceAll(Pattern.quote("[MARGINBOTTOM]"), mMarginBottom + "px");

        html = html.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
        html = html.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");
        html = html.replaceAll(Pattern.quote("[PADDINGTOP]"), mPaddingTop + "px");
        html = html.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");

        // Title font
        GBSettingsFont gbSettingFont = DesignSettings.getGbsettingsSectionsDesignTitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_TOS);
        String titleFontType 	= gbSettingFont.getFontType();
        int titleFontSize		= gbSettingFont.getSize();
        int titleFontColor		= gbSettingFont.getColor();
        // Stored so the title keeps the configured alignment; the text font below is always
        // left-aligned.
        mTitleAlign = DesignSettings.getGbsettingsSectionsDesignTitlealign(mSectionId, DesignSettings.DesignType.COMMERCE_TOS);
        String titleFont		= Utils.fontCss(titleFontType, titleFontSize, titleFontColor, mTitleAlign);
        String titleFontFace	= Utils.fontFaceCss(titleFontType, DataManager.instance().getItemsAbsoluteUrl(gbSettingFont.getUrlFont()));

        // Text font
        gbSettingFont = DesignSettings.getGbsettingsSectionsDesignTextfont(mSectionId, DesignSettings.DesignType.COMMERCE_TOS);
        String textFontType 	= gbSettingFont.getFontType();
        int textFontColor		= gbSettingFont.getColor();
        int textFontSize		= gbSettingFont.getSize();
        String textFont			= Utils.fontCss(textFontType, textFontSize, textFontColor, "left");
        String textFontFace		= Utils.fontFaceCss(textFontType, DataManager.instance().getItemsAbsoluteUrl(gbSettingFont.getUrlFont()));

        // Set the css font face string
        html = html.replace("[FONT-FACE]", String.format("%s\n%s\n", titleFontFace, textFontFace));

        html = html.replaceAll(Pattern.quote("[TITLEFONT]"), titleFont);
        html = html.replaceAll(Pattern.quote("[TEXTFONT]"), textFont);
        // FONTSIZE uses the text size, not the title size.
        html = html.replaceAll(Pattern.quote("[FONTSIZE]"), (textFontSize + "px"));

        int linkColor = DesignSettings.getGbsettingsSectionsDesignLinkcolor(mSectionId, DesignSettings.DesignType.COMMERCE_TOS);

        // A link colour of 0 is treated as unset and falls back to the text colour.
        linkColor = (linkColor == 0) ? textFontColor : linkColor;
        html = html.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

        int iBackcolor = DesignSettings.getGbsettingsSectionsDesignListbackgroundcolorWithOpacity(mSectionId, DesignSettings.DesignType.COMMERCE_TOS);
        html = html.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(iBackcolor));

        // Set the content
        html = html.replace("[CONTENT]", content);

        // The padding-top in this result is only provisional; loadWV rewrites it with the navbar
        // offset.
        return html;
    }

    /**
     * Set the content of the webview
     *
     * @param topMarginOffset top margin offset
     */
    private void loadWV(int topMarginOffset) {

        // Guard against a zero screen density
        screenDensity = (screenDensity == 0f ? 1 : screenDensity);
        // Replaces only the first padding-top with a pixel value anywhere in the page; integer
        // division truncates, so 100 at density 3 gives 33px.
        htmlContent = htmlContent.replaceFirst("padding-top:\\d+px","padding-top:" + (int) (topMarginOffset / screenDensity) + "px");
        // Relative links and resources in the page resolve against the app base URL.
        mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent, "text/html", "UTF-8", null);
    }

    protected void setLayout(int layout){

        mLayout = layout;
    }

    protected void setTitle(String title){
        mTitle = title;
    }

    /**
     * The text is changed in place by sanitizeHtml on each refresh; repeated passes find nothing
     * more to change.
     */
    protected void setTextContent(String textContent){
        mTextContent = textContent;
    }


    /**
     * If there is only text, add breaks on line to display text correctly on html
     */
    protected void sanitizeHtml(){

        // The Java string is the regex \\r\\n, which matches the literal four-character text
        // backslash r backslash n, not real carriage returns or line feeds.
        mTextContent = mTextContent.replaceAll("\\\\r\\\\n","<br>");
        // Turns a backslash-escaped single quote into a plain quote.
        mTextContent = mTextContent.replace("\\'","'");
    }


}
