/*
 * Base loader for widgets that show commerce variants. selfInit turns the widget's settings into
 * an item count and a commerce source. buildGBWidgetItems then sends that source's collection
 * request through WidgetsRequestCommerceManager, with this loader as the listener.
 * onRequestResponse passes the returned variant list to the subclass on the main thread. Only
 * selfInit assigns mCommerceSource in this class, so it must run before buildGBWidgetItems.
 * notifyDataRefreshed adds a header item before the base refresh when headers are enabled and
 * items exist.
 */
package com.obvizo.v2.core.widgets.commerce.catalog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.requests.CatalogAPIManager;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.GBCommerceSource;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;

import java.util.List;

public abstract class WidgetLoaderContentCommerce extends WidgetLoader implements CommerceAPIManagerListener<GBVariant> {

    /**
     * Assigned in selfInit from the widget settings. It is read here to build the collection
     * request and by the request manager, through getCommerceSource, to build the aggregate
     * request.
     */
    protected GBCommerceSource mCommerceSource;

    /**
     * Passed to addHeaderWidgetItem whenever a header item is added; it stays false unless a
     * subclass changes it.
     */
    protected boolean mHeaderOnlyVerticalMargins = false;

    // ================================================================================================================
    // Constructors
    // ================================================================================================================

    public WidgetLoaderContentCommerce() {
    }

    public WidgetLoaderContentCommerce(Context context, String widgetId, WidgetLoaderListener callback) {
        super(context, widgetId, callback);
    }

    // ================================================================================================================
    // Abstract
    // ================================================================================================================

    public abstract void createGBWidgetItemsFromDataList(List<GBVariant> dataList);

    // ================================================================================================================
    // APIManager callback
    // ================================================================================================================

    @Override
    public void onRequestResponse(CommerceAPIResponse<GBVariant> response) {

        // The Handler is bound to the main looper, so subclass item creation runs on the UI thread
        // whichever thread delivered the response.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only the list part of the response is used; subclasses receive it exactly as the
                // response returns it.
                createGBWidgetItemsFromDataList(response.getListDataResponse());
            }
        });
    }

    @Override
    public void buildGBWidgetItems() {

        // The last argument is true only while no items are loaded yet, so a first load asks for
        // caching and a refresh of a filled widget does not. The URL joins the source's request
        // string with the catalog collection path.
        WidgetsRequestCommerceManager.getInstance().retrieveContentDataFromUrl(
                mCommerceSource.getRequestStringWithBaseUrl(CatalogAPIManager.getCollectionURL()),
                this,
                mParentSectionWidgetId,
                mWidgetItems.isEmpty()
        );
    }

    // ================================================================================================================
    // Adapting the GBWidgetItem to the widget ui parameters
    // ================================================================================================================

    @Override
    protected void notifyDataRefreshed() {
        //Add header GBWidgetItem if headers are activated
        if(WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)) {
            // An empty result gets no header, so a header is never shown alone.
            if(!mWidgetItems.isEmpty()) {
                addHeaderWidgetItem(mHeaderOnlyVerticalMargins);
            }
        }
        // The header is added before the base refresh so that the refresh already includes it.
        super.notifyDataRefreshed();
    }

    // ================================================================================================================
    // Settings
    // ================================================================================================================

    @Override
    public void selfInit() {
        // Template 8 counts lines rather than items, at two items per line. For example, 3 lines
        // gives mNbItems = 6; other templates read the item count directly.
        if (WidgetsSettings.getGbsettingsWidgetsTemplate(mWidgetId) == 8) {
            mNbItems = WidgetsSettings.getGbsettingsWidgetsNblines(mWidgetId) * 2;
        } else {
            mNbItems = WidgetsSettings.getGbsettingsWidgetsNbitems(mWidgetId);
        }

        mCommerceSource = WidgetsSettings.getGbsettingsWidgetsCommercesource(mWidgetId);
        // A per-page value already set on the source is kept. Otherwise the request asks for
        // mNbItems, so 6 items gives a page size of 6.
        if (!mCommerceSource.hasPerpageValue()){
            mCommerceSource.setPerpageValue(mNbItems);
        }

        // Either the not-aggregate setting or a geolocated source makes the loader standalone.
        mStandalone = WidgetsSettings.getGbsettingsWidgetsNotaggregate(mWidgetId) || mCommerceSource.useGeoloc();
    }

    /**
     * For templates 4, 11 and 23, the result is true when the navbar is translucent, or when there
     * is no header, the navbar effect is 1 and templateId is above 0. For example, template 4 with
     * an opaque navbar, no header, effect 1 and templateId 2 gives true. Other templates give true
     * only for the first widget with templateId 0 and no header.
     */
    protected boolean isUnderNavbarEnabled(int templateId) {
        boolean hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        int widgetTemplate = WidgetsSettings.getGbsettingsWidgetsTemplate(mWidgetId);

        if(widgetTemplate == 4
                || widgetTemplate == 11
                || widgetTemplate == 23) {

            return (mIsNavbarTranslucent
                    || (!hasHeader && (NavbarSettings.getGbsettingsSectionsNavbarEffect(mParentSectionWidgetId) == 1 && templateId > 0)));
        } else {
            return (mIsFirstWidget && templateId == 0 && !hasHeader);
        }
    }

    public GBCommerceSource getCommerceSource() {
        return mCommerceSource;
    }

    public String getWidgetId() {
        return mWidgetId;
    }
}
