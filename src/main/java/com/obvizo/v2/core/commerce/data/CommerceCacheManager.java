/*
 * Caches commerce catalog data on disk in two CommerceDiskCache stores. The variants store holds
 * one shared variant store, per-URL lists of variant ids, the commerce infos and the bag; the
 * general store holds plain JSON text such as the countries list. Saving a page of variants adds
 * each id to that URL's list and each variant to the shared store, refreshes both timestamps and
 * writes both back. Reading a URL resolves its ids through the shared store and drops ids it no
 * longer holds. initPreloadSections uses the store's timestamp to decide whether to reset it and
 * request each configured section again.
 */
package com.obvizo.v2.core.commerce.data;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.commerce.CommerceDiskCache;
import com.obvizo.v2.core.commerce.data.database.models.GBBag;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.requests.CatalogAPIManager;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceCatalogCacheCorrespondency;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceCatalogCacheResponse;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceVariantsStoreCache;
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CommerceCacheManager {

    private static final String TAG = "CommerceCacheManager";
    /**
     * Countries JSON is accepted for 30 days after its saved_on stamp; see isGeoDataValid.
     */
    private final static long GEO_EXPIRACY_TIME = TimeUnit.DAYS.toMillis(30);
    /**
     * The shared variant store counts as fresh for one day after its last timestamp update; see
     * isCacheValid.
     */
    private final static long VARIANTS_EXPIRACY_TIME = TimeUnit.DAYS.toMillis(1);

    private static CommerceCacheManager mInstance;
    private CommerceDiskCache variantsCache;
    private CommerceDiskCache commerceCache;
    private CommerceVariantsStoreCache variantsStoreCache;

    /**
     * Creates the single instance on first call; the constructor reads the variant store from
     * disk, so that first call does disk I/O.
     */
    public static CommerceCacheManager getInstance() {
        if (mInstance == null) {
            mInstance = new CommerceCacheManager();
        }
        return mInstance;
    }

    private CommerceCacheManager() {
        // The directory names get the sandbox prefix; "variants" takes the store, the id lists,
        // infos and bag, while "commerceGeneral" takes raw JSON text.
        variantsCache = new CommerceDiskCache(GBApplication.getSandboxDirPrefix() + "variants");
        commerceCache = new CommerceDiskCache(GBApplication.getSandboxDirPrefix() + "commerceGeneral");
        loadVariantsStoreCache();
    }

    /**
     * When nothing is stored under this name, an empty store is used, so variantsStoreCache is
     * non-null after every call. initPreloadSections calls this again to replace the in-memory
     * copy with the disk copy.
     */
    public void loadVariantsStoreCache() {
        String cacheVariantsName = "commerce_store_variants.correspondancy";
        variantsStoreCache = variantsCache.getCommerceModel(cacheVariantsName,
                CommerceVariantsStoreCache.class);
        if (variantsStoreCache == null) {
            variantsStoreCache = new CommerceVariantsStoreCache();
        }
    }

    /**
     * An id whose variant is missing from the shared store gives null, and those nulls are removed
     * before the response is built, so the list may be shorter than the id list.
     */
    public CommerceCatalogCacheResponse getVariantsByUrl(String url) {
        CommerceCatalogCacheCorrespondency correspondancyList = getCorrespondancyList(url);

        List<GBVariant> variantsList = new ArrayList<>();
        for (String variantId : correspondancyList.getListVariantIds()) {
            GBVariant variant = getVariantById(variantId);
            variantsList.add(variant);
        }
        variantsList.removeAll(Collections.singleton(null));
        return new CommerceCatalogCacheResponse(correspondancyList.shouldRenewCache(0),
                variantsList, url);
    }

    public int getVariantsCount(String url) {
        CommerceCatalogCacheCorrespondency correspondancyList = getCorrespondancyList(url);
        // getCorrespondancyList builds an empty list for an unseen url rather than returning null,
        // so the count comes from that list's total.
        return correspondancyList != null ? correspondancyList.getTotalCount() : 0;
    }

    public GBVariant getVariantById(String variantId) {
        return variantsStoreCache.getVariant(variantId);
    }

    /**
     * The section id is used directly as the cache key, so section ids and urls share one key
     * space.
     */
    public void saveVariantsBySectionId(String sectionId, List<GBVariant> variants,
                                        boolean emptyList, int totalCount) {
        saveVariantByUrl(sectionId, variants, emptyList, totalCount);
    }

    public void saveVariantByUrl(String url, List<GBVariant> variants, boolean emptyList,
                                 int totalCount) {
        CommerceCatalogCacheCorrespondency correspondancyList = getCorrespondancyList(url);
        // With emptyList true the old ids are dropped and this page replaces them; otherwise the
        // new ids are added to the existing list.
        if (emptyList) {
            correspondancyList.clear();
        }
        for (GBVariant varaint : variants) {
            correspondancyList.addVariantId(varaint.getId());
            saveGBVariant(varaint);
        }
        correspondancyList.refreshTimestamp();
        // The store timestamp is what isCacheValid measures, so every save keeps the whole store
        // fresh for another day.
        variantsStoreCache.updateTimeStamp();
        correspondancyList.setTotalCount(totalCount);

        // The whole shared store is rewritten on every save, then the url's id list.
        saveVariantsStoreCache();
        saveCorrespondancyList(url, correspondancyList);
    }


    private void saveGBVariant(GBVariant variant) {
        this.variantsStoreCache.addVariant(variant);
    }

    /**
     * Lists are not kept in memory: each call reads the list back from disk, and a missing file
     * yields an empty list tied to this url.
     */
    private CommerceCatalogCacheCorrespondency getCorrespondancyList(String url) {
        String cacheName = getCorrespondancyFilename(url);
        CommerceCatalogCacheCorrespondency correspondanceObj =
                variantsCache.getCommerceModel(cacheName, CommerceCatalogCacheCorrespondency.class);
        if (correspondanceObj == null) {
            correspondanceObj = new CommerceCatalogCacheCorrespondency(url, new ArrayList<String>());
        }
        GBLog.d(TAG, "getCorrespondancyList - " + url + " sizeList: " + correspondanceObj.getListVariantIds().size());
        return correspondanceObj;
    }

    private String getCorrespondancyFilename(String url) {
        String key = url + ".correspondancyv2";
        return key;
    }

    /**
     * Synchronized on this instance, so two threads cannot write the store file at the same moment
     * through this method.
     */
    private synchronized void saveVariantsStoreCache() {
        String cacheVariantsName = "commerce_store_variants.correspondancy";
        variantsCache.saveCommerceModel(cacheVariantsName, variantsStoreCache);
    }

    private void saveCorrespondancyList(String url, CommerceCatalogCacheCorrespondency listObj) {
        GBLog.d(TAG, "saveCorrespondancyList - " + url + " sizeList: " + listObj.getListVariantIds().size());
        String cacheName = getCorrespondancyFilename(url);
        variantsCache.saveCommerceModel(cacheName, listObj);
    }

    /**
     * Returns whatever getCommerceModel yields, which can be null when nothing has been saved.
     */
    public GBCommerceBaseInfos getCommerceBaseInfos() {
        String cacheVariantsName = "commerce_infos";
        return variantsCache.getCommerceModel(cacheVariantsName,
                GBCommerceBaseInfos.class);
    }

    public void saveCommerceBaseInfos(GBCommerceBaseInfos commerceInfos) {
        String cacheVariantsName = "commerce_infos";
        variantsCache.saveCommerceModel(cacheVariantsName, commerceInfos);
    }

    public void saveCommerceBag(GBBag bag) {
        String cacheVariantsName = "commerce_bag";
        variantsCache.saveCommerceModel(cacheVariantsName, bag);
    }

    public GBBag getCommerceBag() {
        String cacheVariantsName = "commerce_bag";
        return variantsCache.getCommerceModel(cacheVariantsName, GBBag.class);
    }

    /**
     * The in-memory store is reset as well, because it would otherwise be written back to disk by
     * the next save.
     */
    public void clearCache() {
        variantsCache.emptyCache();
        commerceCache.emptyCache();
        variantsStoreCache.resetData();
    }

    // Countries
    public void saveGeoCountriesJson(JSONObject geo) {
        try {
            // Stamps the caller's own JSONObject; if put fails the text is saved without saved_on
            // and later reads reject it.
            geo.put("saved_on", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String cacheGeoName = "commerce_countries";
        commerceCache.saveText(geo.toString(), cacheGeoName);
    }

    /**
     * Missing text, unparseable JSON or expired data all end in null.
     */
    public JSONObject getGeoCountriesJsonIfValid() {
        try {
            String cacheGeoName = "commerce_countries";
            String geo = commerceCache.getText(cacheGeoName);
            JSONObject data = new JSONObject(geo);
            if (isGeoDataValid(data)) {
                return data;
            }
        } catch (Exception e) {
            GBLog.e("COMMERCE CACHE", "impossible to retrieve countries from cache");
        }
        return null;
    }

    private static boolean isGeoDataValid(JSONObject data) {
        if (data != null && data.has("saved_on")) {
            // Example: data saved 31 days ago gives an age above 30 days, so false; 10 days gives
            // true.
            long saved = data.optLong("saved_on", 0);
            return System.currentTimeMillis() - saved < GEO_EXPIRACY_TIME;
        } else return false;
    }

    public void saveJsonWithFilename(String fileName, JSONObject json) {
        commerceCache.saveText(json.toString(), fileName);
    }

    /**
     * Never returns null: missing, invalid or unparseable text all give an empty JSONObject.
     */
    public JSONObject getJsonWithFilename(String fileName) {
        String textJson = commerceCache.getText(fileName);
        if (Utils.isStringValid(textJson)) {
            try {
                return new JSONObject(textJson);
            } catch (JSONException e) {
                return new JSONObject();
            }
        }
        return new JSONObject();
    }

    public boolean isCacheValid() {
        // A negative difference, meaning a stored timestamp later than now, is rejected. Example:
        // 2 hours old is valid, 25 hours old is not.
        if (variantsStoreCache != null &&
                variantsStoreCache.getTimestampDifferenceBetweenNow() >= 0L &&
                variantsStoreCache.getTimestampDifferenceBetweenNow() < VARIANTS_EXPIRACY_TIME) {
            return true;
        }
        return false;
    }

    /**
     * Requests are fired and not awaited; the store is reset in memory first, so reads return
     * nothing until new data is saved.
     */
    public void initPreloadSections() {
        loadVariantsStoreCache();
        if (!isCacheValid()) {
            final List<String> sectionIds = Settings.getCommerceCatalogSectionIds();
            variantsStoreCache.resetData();
            for (String sectionId : sectionIds) {
                String url = CatalogAPIManager.getProductsItemsURL(sectionId, 100, 1);
                // The listener only logs the response JSON; it writes nothing to the cache itself.
                CommerceAPIManagerListener listener = new CommerceAPIManagerListener() {
                    @Override
                    public void onRequestResponse(CommerceAPIResponse apiResponse) {
                        if (apiResponse != null && apiResponse.getJsonResponse() != null) {
                            GBLog.d(TAG, "Preloaded Commerce Products: " + apiResponse.getJsonResponse().toString());
                        }
                    }
                };
                CatalogAPIManager.getProducts(url, listener, sectionId, false,
                        true, false, true);
            }
        }
    }
}
