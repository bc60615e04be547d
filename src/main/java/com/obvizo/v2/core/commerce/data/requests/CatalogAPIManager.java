/*
 * Builds commerce API URLs from the current settings and runs each catalog request as a runnable
 * on the shared thread pool, so callers get results through listeners rather than return values.
 * The public static methods either assemble a URL (endpoint, product page, option values, product
 * by slug) or hand a URL to one of the private runnables. Several runnables read the commerce
 * cache first and may deliver a cached result before the network result, so one request can reach
 * its listener twice. Info, product, detail and option-value results reach listeners on the worker
 * thread, while aggregate and image-size results are posted to the main looper.
 */
package com.obvizo.v2.core.commerce.data.requests;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.obvizo.v2.core.commerce.data.CommerceCacheManager;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.requests.data.CacheCommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.data.CatalogListProductsAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceCatalogCacheResponse;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceFilters;
import com.obvizo.v2.core.commerce.data.requests.data.OptionValuesAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener;
import com.obvizo.v2.core.commerce.data.requests.interfaces.ProductsAggregatListener;
import com.obvizo.v2.core.common.utils.DownloadRunnable;
import com.obvizo.v2.core.common.utils.GBCommerceSource;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.data.Settings;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class CatalogAPIManager {
    private final static String TAG = "CatalogAPIManager";


    /**
     * Reads the webzine id from settings on every call, so a changed id takes effect at once; the
     * slug URL builder appends its path to this base.
     */
    public static String getCommerceApiEndpoint() {
        return "https://shopservice.example/commerceapi/v1/front/front_url/" + Settings.getWebzineid();
    }


    public static void getCommerceInfos(CommerceAPIManagerListener listener) {
        getCommerceInfos(Settings.getWebzineid(), listener);
    }

    /**
     * Builds the same base URL as the endpoint above, but from a caller-supplied id, so infos for
     * another webzine can be fetched; the runnable does the cache lookup and the network call off
     * the caller's thread.
     */
    public static void getCommerceInfos(String webzineId, CommerceAPIManagerListener listener) {
        String url = "https://shopservice.example/commerceapi/v1/front/front_url/" + webzineId;
        GBThreadPoolExecutor.instance().execute(new CommerceInfosRunnable(url, listener));
    }

    // Product endpoints

    private static String getProductBySlugURL(String productSlug, String productID) {
        // For slug "shirt" and product ID "42" the result is the endpoint followed by
        // "/item_by_slug/shirt/variant/42"; an ID that Utils.isStringValid rejects drops the
        // variant part.
        String productSlugEndpoint = "/item_by_slug/" + productSlug;
        if (Utils.isStringValid(productID))
            productSlugEndpoint += "/variant/" + productID;

        return getCommerceApiEndpoint() + productSlugEndpoint;
    }

    /**
     * The section's commerce source from settings supplies the remaining query parameters. The
     * page and, when given, the filters' query string are set on it before it renders the final
     * URL against the items base. A null filters argument just adds no filter parameters.
     */
    public static String getProductsURL(String sectionId, int page, CommerceFilters filters) {
        String url = "https://shopservice.example/commerceapi/v1/front/" + String.format("%s/items/", Settings.getWebzineid());

        GBCommerceSource commerceSource = Settings.getGbsettingsSectionsCommercesource(sectionId);

        commerceSource.setPage(page);
        if (filters != null)
            commerceSource.addAllParams(filters.toQParamsString());

        return commerceSource.getRequestStringWithBaseUrl(url);
    }

    /**
     * Works like getProductsURL but sets page size and page number instead of filters, for callers
     * paging through a section with a fixed count per page.
     */
    public static String getProductsItemsURL(String sectionId, int perpage, int currentPage) {

        String url = "https://shopservice.example/commerceapi/v1/front/" + String.format("%s/items/", Settings.getWebzineid());
        GBCommerceSource commerceSource = Settings.getGbsettingsSectionsCommercesource(sectionId);

        commerceSource.setPerpageValue(perpage);
        commerceSource.setPage(currentPage);

        return commerceSource.getRequestStringWithBaseUrl(url);
    }

    public static String getCollectionURL() {
        String url = "https://shopservice.example/commerceapi/v1/front/" + String.format("%s/items/", Settings.getWebzineid());
        return url;
    }

    /**
     * Walks the section's filter criteria in their configured order and keeps only enabled
     * criteria of type OPTIONS. Their option names are concatenated into one string and sent as
     * the option_names query parameter. Criteria of any other type contribute nothing, so a
     * section without such criteria yields an empty option_names value.
     */
    public static String getOptionValuesURL(String sectionId) {

        String url = "https://shopservice.example/commerceapi/v1/front/" + String.format("%s/options/", Settings.getWebzineid());
        Map<String, String> params = new HashMap<>();
        StringBuilder powerFilters = new StringBuilder();
        for (String criteriaId : Settings.getGbsettingsSectionsFiltersCriteriaOrder(sectionId)) {
            if (Settings.getGbsettingsSectionsFiltersCriteriaEnabled(sectionId, criteriaId)) {
                switch (Settings.getGbsettingsSectionsFiltersCriteriaType(sectionId, criteriaId)) {
                    case OPTIONS:
                        powerFilters.append(Settings.getGbsettingsSectionsFiltersCriteriaOptionname(sectionId, criteriaId));
                        break;
                }
            }
        }
        params.put("option_names", powerFilters.toString());

        url += "?" + Utils.getParamsToString(params);

        return url;
    }

    // Requests

    public static void getProducts(String url, CommerceAPIManagerListener listener, String sectionId, boolean useCache, boolean saveToCache, boolean useUrlAsId) {
        // Convenience overload that requests normal priority, passing false for
        // shouldBeLowPriority.
        getProducts(url, listener, sectionId, useCache, saveToCache, useUrlAsId, false);
    }

    /**
     * useCache lets a cached list be delivered first, and saveToCache stores a successful network
     * list. useUrlAsId makes the URL itself the cache key instead of the section cache id.
     */
    public static void getProducts(String url, CommerceAPIManagerListener listener, String sectionId, boolean useCache, boolean saveToCache, boolean useUrlAsId, boolean shouldBeLowPriority) {
        GBThreadPoolExecutor.instance().execute(new ProductsRunnable(url, listener, sectionId, useCache, saveToCache, useUrlAsId, shouldBeLowPriority));
    }


    public static void getProductDetailsBySlug(String url, String productID, CommerceAPIManagerListener<GBVariant> listener) {
        // The url argument is used as the product slug; it is turned into the full by-slug URL
        // before the runnable is queued.
        String productURL = getProductBySlugURL(url, productID);
        GBThreadPoolExecutor.instance().execute(new ProductDetailsRunnable(productURL, listener));
    }

    /**
     * The aggregator URL comes from CommerceAPIUtils. The runnable's constructor copies itemsMap,
     * so later changes by the caller do not affect the request, and a null map fails here on the
     * caller's thread.
     */
    public static void getAggregateProducts(ProductsAggregatListener listener, Map<String, String> itemsMap, boolean useCache, boolean useStaleIfError, boolean shouldUseLongTimeout) {
        String url = CommerceAPIUtils.getAggregatorUrl();
        GBThreadPoolExecutor.instance().execute(new ProductsAggregateDownloadRunnable(url, listener, itemsMap, 0, useCache, useStaleIfError, shouldUseLongTimeout));
    }

    public static void getProductImageSize(String imageUrl, OnProductImageSizeListener listener) {
        GBThreadPoolExecutor.instance().execute(new ProductImageSizeRunnable(imageUrl, listener));
    }

    public static void getOptionValues(String url, String sectionId, CommerceAPIManagerListener listener) {
        GBThreadPoolExecutor.instance().execute(new CatalogFiltersOptionValues(url, sectionId, listener));
    }

    /**
     * Joins the section id with its current sort, e.g. section "s1" sorted by "price" gives
     * "s1:price", so each sort order of a section gets its own cache entry.
     */
    public static String getSectionCacheId(String sectionId) {
        return sectionId + ":" + Settings.getGbsettingsSectionsCommercesource(sectionId).getSort();
    }



    /* RUNNABLES */

    private static class CommerceInfosRunnable extends DownloadRunnable {

        private CommerceAPIManagerListener mListener;

        CommerceInfosRunnable(String url, CommerceAPIManagerListener listener) {
            super(0, url);
            this.mListener = listener;
        }

        @Override
        public void run() {
            // A cached copy, if present, is sent right away as a CacheCommerceAPIResponse. The
            // network request still runs afterwards, so the listener hears twice: first from
            // cache, then with the network outcome, which may be a failure.
            GBCommerceBaseInfos cached = CommerceCacheManager.getInstance().getCommerceBaseInfos();
            if (cached != null) {
                CommerceAPIResponse dataSourceResponse = new CacheCommerceAPIResponse();
                dataSourceResponse.setDataResponse(cached);
                dataSourceResponse.setSuccess(true);
                notifyRequestFinished(dataSourceResponse);
            }
            HttpResult res = GBNetworkManager.instance().get(mUrl, null);
            CommerceAPIResponse<GBCommerceBaseInfos> dataSourceResponse = new CommerceAPIResponse<GBCommerceBaseInfos>();

            CommerceAPIResponse.handleAPIResponse(res, GBCommerceBaseInfos.class, false, dataSourceResponse);
            // Only successful responses overwrite the cache, so a failed refresh keeps the
            // previously stored infos for the next call.
            if (dataSourceResponse.isSuccess()) {
                CommerceCacheManager.getInstance().saveCommerceBaseInfos(dataSourceResponse.getDataResponse());
            }

            notifyRequestFinished(dataSourceResponse);
        }

        private void notifyRequestFinished(final CommerceAPIResponse request) {
            mListener.onRequestResponse(request);
        }
    }

    private static class CatalogFiltersOptionValues extends DownloadRunnable {

        private String sectionId;
        private CommerceAPIManagerListener mListener;

        CatalogFiltersOptionValues(String url, String sectionId, CommerceAPIManagerListener mListener) {
            super(0, url);
            this.mListener = mListener;
            this.sectionId = sectionId;
        }

        @Override
        public void run() {
            HttpResult res = GBNetworkManager.instance().get(mUrl, null);

            // The section id is carried in the response object so the parsed option values can be
            // matched to the section whose criteria built the URL.
            OptionValuesAPIResponse dataSourceResponse = new OptionValuesAPIResponse(sectionId);
            // handleAPIResponse fills the response from the HTTP result; the listener is then
            // called on the worker thread whether or not parsing succeeded.
            CommerceAPIResponse.handleAPIResponse(res, String.class, false, dataSourceResponse);

            notifyRequestFinished(dataSourceResponse);
        }

        private void notifyRequestFinished(final CommerceAPIResponse response) {
            mListener.onRequestResponse(response);
        }
    }

    /**
     * Callback for ProductImageSizeRunnable. Both methods are invoked on the main looper and
     * receive the queried image URL, so one listener can track several requests.
     */
    public interface OnProductImageSizeListener {
        public void onImageSizeResquestSuccess(String url, Rect imageSize);

        public void onImageSizeResquestFailed(String url);
    }

    public static class ProductsAggregatedContainer {
        /**
         * Keyed by the caller's itemsMap keys; keys whose variant list came back empty are left
         * out.
         */
        public Map<String, List<GBVariant>> productsByIdMap;
    }

    private static class ProductsAggregateDownloadRunnable extends DownloadRunnable {

        private final String TAG = ProductsAggregateDownloadRunnable.class.getSimpleName();

        /**
         * Held weakly, so a queued download does not keep the listener reachable; if it has been
         * collected, results are dropped without notice.
         */
        private WeakReference<ProductsAggregatListener> mListener;
        /**
         * Created at construction, this handler posts every notification to the main looper, so
         * itemsRetrieved and itemsNotRetrieved run on the UI thread.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        Map<String, String> aggregatedParams;
        private boolean useCache;
        private boolean useExtendedTimeout;

        public ProductsAggregateDownloadRunnable(String url, ProductsAggregatListener listener, Map<String, String> itemsMap, int downloadMode, boolean useCache, boolean useStaleIfError, boolean useExtendedTimeout) {
            super(downloadMode, url);
            this.mListener = new WeakReference<ProductsAggregatListener>(listener);
            this.useCache = useCache;
            this.useExtendedTimeout = useExtendedTimeout;
            // Copying the map keeps the request independent of later changes to the caller's map.
            this.aggregatedParams = new HashMap<String, String>(itemsMap);
        }

        @Override
        public void run() {
            // With an invalid URL the runnable returns without notifying the listener at all.
            if (!Utils.isStringValid(mUrl)) {
                GBLog.w(TAG, "No url valid for Aggregation system");
                return;
            }

            Set<String> keys = aggregatedParams.keySet();



            // try to get Items from cache
            CommerceCatalogCacheResponse cacheResponse = null;
            boolean shouldDownload = false;
            // Each value of aggregatedParams serves as the cache key for its entry. A download is
            // needed when any key is missing from cache or marked for renewal. Non-empty cached
            // lists are delivered together in one early callback, so with a stale cache the
            // listener receives items twice.
            if (useCache) {
                ProductsAggregatedContainer itemsContainer = new ProductsAggregatedContainer();
                Map<String, List<GBVariant>> map = new HashMap<String, List<GBVariant>>();
                for (String key : keys) {
                    cacheResponse = CommerceCacheManager.getInstance().getVariantsByUrl(aggregatedParams.get(key));
                    if (cacheResponse == null || cacheResponse.isShouldRenewCache())
                        shouldDownload = true;
                    if (cacheResponse != null && !cacheResponse.getListVariants().isEmpty())
                        map.put(key, cacheResponse.getListVariants());
                }
                if (!map.isEmpty()) {
                    itemsContainer.productsByIdMap = map;
                    notifyItemsRetrieved(itemsContainer);
                }
            }

            // cacheResponse holds only the last key's lookup, and it is null when the cache was
            // skipped or there were no keys, so in those cases the network request always runs.
            if (shouldDownload || cacheResponse == null) {

                // Extended requests pass 10000 as the timeout; all others pass -1.
                int timeout = this.useExtendedTimeout ? 10000: -1;
                // The whole itemsMap goes out as one JSON body, so every key is fetched in a
                // single request.
                HttpResult res = GBNetworkManager.instance().postWithJson(getUrl(), Utils.convertMapToJson(aggregatedParams), null, timeout);

                // A non-2XX status reports failure at once, without touching the cache or any
                // items already delivered from it.
                if (!res.is2XX()) {
                    notifyItemsNotRetrieved();
                    return;
                }

                try {
                    JSONObject data;
                    // make sure that the download goes well, else notify the
                    // listener of the fail
                    try {
                        data = new JSONObject(Utils.getTextFromStream(res.getDownloadStream()));
                    } catch (Exception e) {
                        // An unreadable body becomes {"stat":"ko"}, which has none of the
                        // requested keys; getJSONArray below then throws and the outer catch
                        // reports failure.
                        data = new JSONObject("{\"stat\" : \"ko\"}");
                    }

                    ProductsAggregatedContainer itemsContainer = new ProductsAggregatedContainer();
                    Map<String, List<GBVariant>> map = new HashMap<String, List<GBVariant>>();
                    for (String key : keys) {
                        JSONArray products = null;

                        // Every key must be present as an array in the response; one missing or
                        // non-array key aborts the whole batch through the outer catch, even after
                        // earlier keys parsed.
                        products = data.getJSONArray(key);
                        List<GBVariant> appProducts = new LinkedList<GBVariant>();
                        for (int i = 0; i < products.length(); i++) {
                            appProducts.add(new GBVariant(products.getJSONObject(i)));
                        }

                        if (!appProducts.isEmpty())
                            map.put(key, appProducts);

                        try {
                            // Each list, even an empty one, is saved under its cache key with its
                            // size as the count, so empty results are cached too; a failed save is
                            // only logged and does not stop the batch.
                            CommerceCacheManager.getInstance().saveVariantByUrl(aggregatedParams.get(key), appProducts, true, appProducts.size());
                        } catch (Exception e) {
                            GBLog.e(TAG, "impossible to load products" + e.getMessage());
                        }
                    }
                    itemsContainer.productsByIdMap = new HashMap<String, List<GBVariant>>(map);

                    // notify caller
                    notifyItemsRetrieved(itemsContainer);
                    return;
                } catch (Exception e) {
                    GBLog.e(TAG, "Problem downloading items", e);
                }
                // notify caller of the download failure
                notifyItemsNotRetrieved();
            }
        }

        private void notifyItemsRetrieved(final ProductsAggregatedContainer itemsContainer) {
            // The listener is resolved once here, on the worker thread; if it is still reachable,
            // the posted runnable holds a strong reference to it until it runs.
            ProductsAggregatListener il = mListener.get();
            if (il != null)
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify items retrieved");
                        il.itemsRetrieved(itemsContainer);
                    }
                });
        }

        /**
         * Same weak-reference check as for success: a collected listener gets no failure callback.
         */
        private void notifyItemsNotRetrieved() {
            ProductsAggregatListener il = mListener.get();
            if (il != null)
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify items not retrieved");
                        il.itemsNotRetrieved();
                    }
                });
        }
    }


    private static class ProductDetailsRunnable extends DownloadRunnable {

        private CommerceAPIManagerListener mListener;

        ProductDetailsRunnable(String url, CommerceAPIManagerListener listener) {
            super(0, url);
            this.mListener = listener;
        }

        @Override
        public void run() {
            HttpResult res = GBNetworkManager.instance().get(mUrl, null);
            CommerceAPIResponse<GBVariant> dataSourceResponse = new CommerceAPIResponse<GBVariant>();

            // The body is parsed as a single GBVariant and handed to the listener on the worker
            // thread, successful or not.
            CommerceAPIResponse.handleAPIResponse(res, GBVariant.class, false, dataSourceResponse);
            mListener.onRequestResponse(dataSourceResponse);
        }
    }

    private static class ProductsRunnable extends DownloadRunnable {
        private CommerceAPIManagerListener mListener;
        private String cacheId;
        private boolean useCache;
        private boolean saveToCache;

        ProductsRunnable(String url, CommerceAPIManagerListener listener, String sectionId, boolean useCache, boolean saveToCache, boolean useUrlAsId, boolean shouldBeLowPriority) {
            // Low-priority requests use download mode 0, all others mode 1.
            super(shouldBeLowPriority ? 0 : 1, url);
            this.mListener = listener;
            this.useCache = useCache;
            this.saveToCache = saveToCache;
            // With useUrlAsId the full URL, including page and filter parameters, is the cache
            // key; otherwise the section cache id is used, which leaves page and filters out.
            this.cacheId = useUrlAsId ? url : getSectionCacheId(sectionId);
        }

        @Override
        public void run() {

            // try to get Items from cache
            CommerceCatalogCacheResponse cacheResponse = null;
            boolean cacheDelivered = false;
            if (useCache) {
                try {
                    cacheResponse = CommerceCacheManager.getInstance().getVariantsByUrl(cacheId);
                    // Only a non-empty cached list is delivered. Its count comes from the stored
                    // variant count for the cached entry's URL, not from the list length.
                    if (cacheResponse != null && !cacheResponse.getListVariants().isEmpty()) {
                        CacheCommerceAPIResponse responseCache = new CacheCommerceAPIResponse();
                        responseCache.setListDataResponse(cacheResponse.getListVariants());
                        responseCache.setCount(CommerceCacheManager.getInstance().getVariantsCount(cacheResponse.getUrl()));
                        responseCache.setSuccess(true);
                        // A fresh entry is sent with setCache(false) and ends the request here; a
                        // stale one is sent as is and then refreshed from the network below.
                        if (!cacheResponse.isShouldRenewCache()) {
                            responseCache.setCache(false);
                        }
                        notifyRequestFinished(responseCache);
                        cacheDelivered = true;
                    }
                } catch (Exception e) {
                    // Any exception in the cache path, including one thrown by the listener before
                    // cacheDelivered is set, is logged and leaves cacheDelivered false, so the
                    // network request runs.
                    GBLog.e(TAG, "impossible to get products from cache" + e.getMessage());
                }
            }

            // The short-circuit matters: when nothing was delivered, cacheResponse may be null and
            // is never dereferenced.
            if (!cacheDelivered || cacheResponse.isShouldRenewCache()) {
                HttpResult res = GBNetworkManager.instance().get(mUrl, null);
                CatalogListProductsAPIResponse dataSourceResponse = new CatalogListProductsAPIResponse();

                CommerceAPIResponse.handleAPIResponse(res, GBVariant.class, true, dataSourceResponse);
                // Only successful responses are saved, keyed by cacheId with the server-reported
                // count; the listener is called in every case.
                if (dataSourceResponse.isSuccess() && saveToCache) {
                    try {
                        CommerceCacheManager.getInstance().saveVariantsBySectionId(cacheId, dataSourceResponse.getListDataResponse(), true, dataSourceResponse.getCount());
                    } catch (Exception e) {
                        GBLog.e(TAG, "impossible to load products" + e.getMessage());
                    }
                }
                notifyRequestFinished(dataSourceResponse);
            }
        }

        private void notifyRequestFinished(final CommerceAPIResponse request) {
            mListener.onRequestResponse(request);
        }
    }

    private static class ProductImageSizeRunnable extends DownloadRunnable {

        private OnProductImageSizeListener mListener;

        ProductImageSizeRunnable(String url, OnProductImageSizeListener listener) {
            super(0, url);
            this.mListener = listener;
        }

        @Override
        public void run() {
            // An invalid URL ends the request without any callback.
            if (!Utils.isStringValid(mUrl)) {
                GBLog.w(TAG, "Impossible to check image size: url is null ");
                return;
            }

            Map<String, String> params = new HashMap<String, String>();
            // The request carries json=1 as a query parameter alongside the image URL.
            params.put("json", "1");

            HttpResult res = GBNetworkManager.instance().get(getUrl(), params);

            if (!res.is2XX()) { // make sure that the download goes well, else notify the listener of the fail
                GBLog.e(TAG, "Items download went wrong, HTTP code " + res.getHTTPCode());
                notifyRequestFailed();
                return;
            }
            try {
                JSONObject data;
                // make sure that the download goes well, else notify the listener of the fail
                try {
                    data = new JSONObject(Utils.getTextFromStream(res.getDownloadStream()));
                } catch (Exception e) {
                    data = new JSONObject("{\"stat\" : \"ko\"}");
                }

                // Anything but stat equal to "ok" counts as failure, including the {"stat":"ko"}
                // fallback for an unreadable body; a missing stat makes getString throw, which
                // also ends in failure.
                if (!"ok".equals(data.getString("stat"))) {
                    notifyRequestFailed();
                    return;
                }

                if (data.has("pict")) {
                    // pict may be an object or a string holding JSON; a string that does not parse
                    // throws and ends in failure.
                    JSONObject imageInfos = data.optJSONObject("pict");
                    if (imageInfos == null) {
                        imageInfos = new JSONObject(data.optString("pict", ""));
                    }

                    if (imageInfos != null) {
                        // input_size is read as width and height separated by "x": "800x600" gives
                        // Rect(0, 0, 800, 600). A missing field defaults to "0x0" and succeeds
                        // with an empty rect. A non-numeric part throws NumberFormatException,
                        // caught below as failure, and a split that does not give exactly two
                        // parts also fails.
                        String imageSizeString = imageInfos.optString("input_size", "0x0");
                        String[] sizesArray = imageSizeString.split("x");
                        if (sizesArray.length == 2) {
                            final Rect imageSize = new Rect(0, 0, Integer.valueOf(sizesArray[0]), Integer.valueOf(sizesArray[1]));
                            // notify caller
                            notifyRequestSuccess(imageSize);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                GBLog.e(TAG, "Problem downloading items", e);
            }
            // notify caller of the download failure
            notifyRequestFailed();
        }

        /**
         * Each callback is posted through a new main-looper handler, so listeners run on the UI
         * thread; a null listener gets no callback.
         */
        private void notifyRequestSuccess(final Rect imageSize) {
            if (mListener != null)
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onImageSizeResquestSuccess(mUrl, imageSize);
                    }
                });
        }

        private void notifyRequestFailed() {

            if (mListener != null)
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onImageSizeResquestFailed(mUrl);
                    }
                });
        }
    }
}
