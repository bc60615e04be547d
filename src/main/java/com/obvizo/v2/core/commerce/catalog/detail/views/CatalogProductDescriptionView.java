/*
 * Shows a product's description as styled HTML in an embedded web view, with an optional
 * attachment row that opens the product's PDF link in the in-app browser. initUI decides whether
 * the view is visible from the PDF and the description's text without tags. It colors the view
 * from the section's design settings and, when there is HTML, sets up the web view before loading
 * it. formatHtml fills the placeholders of a bundled HTML template with the section's fonts,
 * colors, borders and text direction, then inserts the description. Taps on links inside the page
 * go to internal link handling first, then YouTube, then the in-app browser or a view intent;
 * image taps reach a JavaScript bridge that opens a photo gallery.
 */
package com.obvizo.v2.core.commerce.catalog.detail.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.commerce.catalog.detail.fragments.CatalogDetailClassicFragment;
import com.obvizo.v2.core.commerce.data.database.models.GBProduct;
import com.obvizo.v2.core.common.activities.OpenPhotoGalleryActivity;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.Settings;
import com.ouacom.fosodexo.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CatalogProductDescriptionView extends RelativeLayout {

	/**
	 * Log tag for the warnings raised while handling link taps.
	 */
	private static final String TAG = CatalogProductDescriptionView.class.getSimpleName();
	/**
	 * The three public view fields are assigned once in initializeLayout, from the inflated
	 * layout.
	 */
	public WebView mWebView;
    public ViewGroup mPDFContainer;
	public GBTextView mPDFTitle;
    /**
     * Set by initUI and read later by the web view client's callbacks, so they use the section of
     * the latest initUI call.
     */
    private String mSectionId;

    /**
     * Adds the commerce product-details background color to the base cell parameters for a
     * section.
     */
    public static class UIParams extends CommonListCellBaseUIParameters {

        public int backgroundColor;

        /**
         * Returns this so it can be chained right after construction, as initUI does.
         */
        public UIParams generateParameters(String sectionId){
            super.generateParameters(sectionId);
            this.backgroundColor =  DesignSettings.getGbsettingsSectionsDesignInfosBackgroundColor(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
            return this;
        }
    }

    /**
     * Every constructor inflates the same layout, so the view fields exist however the view is
     * created.
     */
    public CatalogProductDescriptionView(Context context) {
	        super(context);
	        initializeLayout();
	    }
	   
	    public CatalogProductDescriptionView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        initializeLayout();
	    }
	   
	    public CatalogProductDescriptionView(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	        initializeLayout();
	    }

    private void initializeLayout() {
        // attachToRoot is true, so the layout's children join this RelativeLayout and findViewById
        // on this view finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.catalog_product_description_html, this, true);

        mWebView = (WebView) findViewById(R.id.webview);
        mPDFContainer = (ViewGroup) findViewById(R.id.pdf_container);
        // The title is looked up inside the PDF container, not across the whole view.
        mPDFTitle = (GBTextView) mPDFContainer.findViewById(R.id.tv_title);
    }

    /**
     * Needs a non-null product. Content counts as valid when the PDF link is valid or the
     * description has text once tags are stripped: a description of "<p></p>" with no PDF hides
     * the whole view.
     */
    public void initUI(final Activity activity, final String sectionId, final GBProduct gbProduct) {
        mSectionId = sectionId;
        final String descriptionHtml = (gbProduct.getDescriptionHtml());
        boolean isContentValid = false;
        if (Utils.isStringValid(gbProduct.pdf) || Utils.isStringValid(Utils.stripHTMLTags(descriptionHtml))) {
            isContentValid = true;
        }

        final int detailsEdgespadding = getResources().getDimensionPixelOffset(R.dimen.commerce_details_padding);

        final UIParams uiParams = new UIParams().generateParameters(sectionId);

        setBackgroundColor(uiParams.backgroundColor);

        if (Utils.isStringNonNull(gbProduct.pdf)) {
            GBSettingsFont linkFont = DesignSettings.getGbsettingsSectionsDesignLinkfont(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
            mPDFContainer.setVisibility(View.VISIBLE);

            mPDFTitle.setGBSettingsFont(linkFont);
            // The row title falls back to the localized "see attachment" text when the product has
            // no valid PDF name.
            mPDFTitle.setText(Utils.isStringValid(gbProduct.pdf_name) ? gbProduct.pdf_name : Languages.getCommerceProductSeeAttachment());

            mPDFContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
					// The hosting context is cast to Activity, so this view must live in an
					// Activity context.
					IntentUtils.openInternalBrowser(sectionId, gbProduct.pdf, new WeakReference<Activity>((Activity) getContext()));
                }
            });
            // Only bottom padding is set here; the branch without HTML below also adds top
            // padding.
            mPDFContainer.setPadding(mPDFContainer.getPaddingLeft(), mPDFContainer.getPaddingTop(), mPDFContainer.getPaddingRight(), detailsEdgespadding);
        } else {
            mPDFContainer.setVisibility(GONE);
        }

        if (isContentValid) {
            setVisibility(VISIBLE);
            // The web view is set up and loaded whenever the raw HTML is a valid string, even if
            // validity came only from the PDF.
            if(Utils.isStringValid(descriptionHtml)) {
                initializeWebView(activity, gbProduct, uiParams);
                loadHTML(descriptionHtml, sectionId, uiParams);
            }else{
                // Only the attachment row is shown in this case, so it gets padding at the top as
                // well as the bottom.
                setVisibility(View.VISIBLE);
                mPDFContainer.setPadding(mPDFContainer.getPaddingLeft(), detailsEdgespadding, mPDFContainer.getPaddingRight(), detailsEdgespadding);
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Sets the clients and JavaScript bridges. It must run before loadHTML, because bridges added
     * with addJavascriptInterface apply only to pages loaded after they are added.
     */
    private void initializeWebView(final Activity activity, final GBProduct gbProduct, final UIParams uiParams) {
        mWebView.setWebChromeClient(new CustomWebChromeClient());

        mWebView.setWebViewClient(new CustomWebViewClient(){
            
            @Override
            public void onPageFinished(WebView view, String url) {
                // Iframes are handled once the page has finished loading, when its content exists.
                Utils.handleDetailIframes(mWebView, mSectionId);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Order: the links manager may consume the link; otherwise a YouTube link goes to
                // a view intent, a URL that URLUtil accepts opens the in-app browser, and anything
                // else, such as "tel:" links, goes to a generic view action.
                if (link != null && link.length()>0) {
                    try {
                        if (GBLinksManager.instance().processInternalLink(link, GBLinkContextBundle.createWebviewContext(getContext(), link, uiParams.mSectionId))) {
                            return true;
                        }

                        String videoId = null;
                        if ((videoId = Utils.getYoutubeIdFromUrl(link)) != null) {
                            startYoutubeStandAlonePlayer(videoId, link);
                        } else if (URLUtil.isValidUrl(link)) {
                        	IntentUtils.startInternalBrowser((Activity) getContext(), link, mSectionId);
                        } else {
							IntentUtils.doActionView(getContext(), link);
                        }
                    } catch (Exception e) {
                        // Failures are logged and the tap is still reported as handled.
                        GBLog.w(TAG, e.getMessage());
                    }
                }
                // Returning true every time stops the web view from navigating by itself, so the
                // description page stays loaded whatever link is tapped, including empty ones.
                return true;
            }
        });

        // The web view background is cleared only for a transparent design color, letting the
        // view's own background show through.
        if (uiParams.backgroundColor == Color.TRANSPARENT) {
            // Set the webview background as TRANSPARENT
            mWebView.setBackgroundColor(Color.TRANSPARENT);
        }
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach these bridges as the globals VideoHTML5 and image, for example
        // image.onImageClick(url).
        mWebView.addJavascriptInterface(new HTML5VideoInterface(activity), "VideoHTML5");
        mWebView.addJavascriptInterface(new OpenPhotoJavascriptInterface(activity, gbProduct.getDescriptionListImages(), uiParams.mSectionId), "image");
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // On API 21 and later, compatibility mode lets the page load some insecure resources
        // alongside secure ones.
        if (Utils.hasLollipop_API21()) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

    }

    public void loadHTML(final String productDescription, final String sectionId, final UIParams uiParams) {
        // Relative URLs in the description resolve against the app base URL; no history URL is
        // recorded.
        mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), formatHtml(productDescription, sectionId, uiParams), "text/html", "UTF-8", null);
    }

    /**
     * Builds the full page from the bundled template. The description goes in last, so bracketed
     * tokens inside the description text are never treated as placeholders.
     */
    private String formatHtml(final String description, final String sectionId, final UIParams uiParams) {

        final boolean GBSettingsIsrtl = Settings.getGbsettingsIsrtl();
        final String data;
        // Border width is 1dp converted to pixels.
        final int borderWidth = UiUtils.convertDpToPixel(1);

        // Only the exact lowercase "<img " followed by a space matches, so tags written any other
        // way keep their original attributes.
        String productDescription = description.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");

        // Wrap each iframe in a video container
        Matcher matcher = Pattern.compile("<iframe .+?((/>)|(</iframe>))").matcher(productDescription);
        while (matcher.find()) {
            productDescription = productDescription.replace(matcher.group(), "<div class=\"video-wrapper\">" + matcher.group() + "</div>");
        }

        // The template marks its placeholders with bracketed names such as [CONTENT].
        String additionalCss = DataManager.instance().getStringFromResources(R.raw.product_html);
        String customCss = DesignSettings.getGbsettingsSectionsDesignCustomcss(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
        if (customCss != null) {
            // String.replace changes every "</style>", so the custom CSS block follows each style
            // block in the template.
            additionalCss = additionalCss.replace("</style>", "</style><style type=\"text/css\">" + customCss + "</style>");
        }

        if (Settings.getGbsettingsSectionDetailHidephotos(sectionId)) {
            // Runs after the custom CSS, so the hide rule also lands inside the custom block's
            // closing tag.
            additionalCss = additionalCss.replace("</style>", "\nimg {\ndisplay:none\n}\n</style>");
        }

        // The viewport is fixed to the device width with zoom disabled, and all margin and padding
        // placeholders become 0px; Pattern.quote is needed because brackets are regex syntax in
        // replaceAll.
        data = additionalCss.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"))
                .replaceAll(Pattern.quote("[MARGINLEFT]"), 0 + "px")
                .replaceAll(Pattern.quote("[MARGINRIGHT]"), 0 + "px")
                .replaceAll(Pattern.quote("[MARGINTOP]"), 0 + "px")
                .replaceAll(Pattern.quote("[MARGINBOTTOM]"), 0 + "px")
                .replaceAll(Pattern.quote("[PADDINGLEFT]"), 0 + "px")
                .replaceAll(Pattern.quote("[PADDINGRIGHT]"), 0 + "px")
                .replaceAll(Pattern.quote("[PADDINGTOP]"), 0 + "px")
                .replaceAll(Pattern.quote("[PADDINGBOTTOM]"), 0 + "px");

        GBSettingsFont linkFont = DesignSettings.getGbsettingsSectionsDesignLinkfont(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
        GBSettingsFont textFont = DesignSettings.getGbsettingsSectionsDesignTextfont(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);

        // In right-to-left mode the text is always aligned right, overriding the section's
        // alignment setting.
        final String fontCss = Utils.fontCss(textFont, GBSettingsIsrtl ? "right" : DesignSettings.getGbsettingsSectionsDesignTextalign(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS));

        // The font face is built from the text font's type and its URL made absolute.
        String f = data.replace("[FONT-FACE]", String.format("%s\n", Utils.fontFaceCss(textFont.getFontType(), DataManager.instance().getItemsAbsoluteUrl(textFont.getUrlFont()))))
                .replaceAll(Pattern.quote("[TEXTFONT]"), fontCss);

        // Get link font color and fallback to subtitle font color if no link color was defined
        int fontColor = linkFont.getColor();
        // A color of 0 (transparent black) counts as no link color set.
        if (fontColor == 0) {
            fontColor = DesignSettings.getGbsettingsSectionsDesignSubtitlefont(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS).getColor();
        }
        f = f.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(fontColor));

        f = f.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(uiParams.backgroundColor));

        int variantSeparatorColor =DesignSettings.getGbsettingsSectionsDesignBordercolor(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
        f = f.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(variantSeparatorColor));
        f = f.replaceAll(Pattern.quote("[BORDER_WIDTH]"), borderWidth + "px");

        // The blockquote style picks the right-to-left or left-to-right format, followed by the
        // same text font CSS.
        String blockquoteStyle = (GBSettingsIsrtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat()) + "\n" + fontCss;

        // Blockquote : add style
        f = f.replace("[BLOCKQUOTE]", blockquoteStyle);

        // Set text direction
        if(GBSettingsIsrtl){
            // The dir attribute is added only if the template contains exactly this body-and-div
            // sequence, newline included.
            f = f.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
        }

        f = f.replace("[CONTENT]", productDescription);

        return f;
    }

    /**
     * JavaScript bridge that opens a gallery of the description's images at the tapped one. The
     * image list is kept as an ArrayList because the intent extra requires one.
     */
    private class OpenPhotoJavascriptInterface {

        private Activity mActivity;
        private ArrayList<String> listImages;
        private String sectionId;

        public OpenPhotoJavascriptInterface(Activity activity, List<String> listImages, String sectionID) {
            this.mActivity = activity;
            this.listImages = (ArrayList<String>) listImages;
            this.sectionId = sectionID;
        }

        /**
         * JavaScript bridge methods run off the UI thread, so the search and the activity start
         * are posted to the UI thread.
         */
        @JavascriptInterface
        public void onImageClick(final String imageUrl) {
            // A one-element array lets the runnable write the index. For images [a, b, c], tapping
            // "b" gives 1; an unknown URL keeps 0, the first image.
            final int[] indexClicked = {0};
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i<listImages.size(); i++){
                            if(listImages.get(i).equals(imageUrl)){
                                indexClicked[0] = i;
                                break;
                            }
                        }
                        // Half the screen height is sent both as offsetTop and as webViewTop.
                        double offsetTop = UiUtils.getScreenHeight(mActivity)*0.5;
						mActivity.startActivity(new Intent(mActivity,OpenPhotoGalleryActivity.class)
								.putExtra("clickedIndex",indexClicked[0])
								.putExtra("sectionID",sectionId)
								.putStringArrayListExtra("itemList",listImages)
								.putExtra("offsetTop", offsetTop)
								.putExtra("fragClass", CatalogDetailClassicFragment.class.getSimpleName())
								.putExtra("webViewTop", offsetTop));
                    }
                });
            }
    }

    /**
     * Hands the full link to a view intent, so the system chooses which app opens it.
     */
    private void startYoutubeStandAlonePlayer(final String videoId, final String linkUrl) {
    	IntentUtils.doActionView(getContext(), linkUrl);
    }

}
