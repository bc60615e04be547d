/*
 * Fetches lists of geographic regions for a code and delivers them to a listener as GBGeoRegion
 * objects. getStates builds the regions URL through GeoAPIUtils and queues a GeoRunnable on
 * GBThreadPoolExecutor. The runnable GETs the URL, parses the results array and reports back
 * through a weak listener reference on the worker thread. A runnable flagged for countries first
 * tries the JSON cached by CommerceCacheManager and stores a freshly downloaded body there;
 * getStates always passes false for that flag.
 */
package com.obvizo.v2.core.commerce.data.requests;

import com.obvizo.v2.core.commerce.data.CommerceCacheManager;
import com.obvizo.v2.core.commerce.data.database.models.GBGeoRegion;
import com.obvizo.v2.core.common.utils.DownloadRunnable;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeoAPIManager
{
    private static final String TAG = GeoAPIManager.class.getSimpleName();

    private static GeoAPIManager mInstance;
    public interface GeoAPIManagerListener {
        void onRequestResponse(List<GBGeoRegion> regions);
    }

    /**
     * Lazily created singleton; synchronized so that concurrent first calls build only one
     * instance.
     */
    public static synchronized GeoAPIManager instance()
    {
        if (mInstance == null)
            mInstance = new GeoAPIManager();

        return mInstance;
    }

    private GeoAPIManager()
    {
    }

    public void getStates(GeoAPIManagerListener listener, String code) {
        Runnable r = new GeoRunnable(GeoAPIUtils.getRegionsUrl(code), listener, false);
        GBThreadPoolExecutor.instance().execute(r);
    }

    private class GeoRunnable extends DownloadRunnable
    {
        /**
         * Held weakly so a pending request does not keep the listener alive. If the listener has
         * been collected by the time the result arrives, the result is dropped.
         */
        private WeakReference<GeoAPIManagerListener> mListenerRef;
        private boolean mIsCountries;

        GeoRunnable(String url, GeoAPIManagerListener listener, boolean isCountries) {
            super(0, url);
            mListenerRef = new WeakReference<>(listener);
            mIsCountries = isCountries;
        }

        @Override
        public void run()
        {

            List<GBGeoRegion> list = new ArrayList<>();
            // Only with the countries flag: a cached JSON that CommerceCacheManager returns is
            // parsed and delivered at once, skipping the network.
            if (mIsCountries) {
                JSONObject json = CommerceCacheManager.getInstance().getGeoCountriesJsonIfValid();
                if (json != null) {
                    list = parseJson(json);
                    notifyRequestFinished(list);
                    return;
                }
            }

            HttpResult result = GBNetworkManager.instance().get(mUrl, null);
            try {

                // On a non-2xx status the error is only logged and the listener is never called.
                if (!result.is2XX()) {
                    GBLog.e(TAG, "error in geo request");
                } else {
                    try {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            // An unreadable or non-JSON body is replaced by a stub object with no
                            // results key, so the listener receives an empty list instead of
                            // nothing.
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        GBLog.d(TAG, json.toString());
                        if (mIsCountries) {
                            // Only a countries request writes to the cache, and it stores whatever
                            // json holds at this point, including the stub.
                            CommerceCacheManager.getInstance().saveGeoCountriesJson(json);
                        }
                        list = parseJson(json);
                        notifyRequestFinished(list);
                    }catch (Exception e) {
                        GBLog.e(TAG, "error while parsing json while geo", e);
                    }
                }

            } catch (Exception e) {
                GBLog.e(TAG, "Error while doInternCreate ", e);
            }

        }

        private void notifyRequestFinished(List<GBGeoRegion> results) {
            if (mListenerRef.get() != null) {
                mListenerRef.get().onRequestResponse(results);
            }
        }

        private List<GBGeoRegion> parseJson(JSONObject json) {
            List<GBGeoRegion> list = new ArrayList<>();
            // A missing results key yields an empty list. Each array entry is wrapped in a
            // GBGeoRegion, and optJSONObject gives null for an entry that is not an object.
            if (json.has("results")) {
                JSONArray regions = json.optJSONArray("results");
                for (int i = 0; i < regions.length(); i++) {
                    list.add(new GBGeoRegion(regions.optJSONObject(i)));
                }
            }
            return list;
        }
    }
}
