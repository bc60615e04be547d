/*
 * Runs commerce search requests on background AsyncTasks and hands the results to a
 * caller-supplied listener on the main thread. One shared instance keeps a reference to the latest
 * task and to the URL of the last HTTP request. Starting a new search or a load-more cancels the
 * previous task and disconnects that URL before requesting. A response may carry a no-cache URL;
 * in that case it is published as an intermediate result and a second request fetches the final
 * one. Load-more follows the next-page URL stored in an earlier response.
 */
package com.obvizo.v2.core.commerce_search;

import android.os.AsyncTask;
import android.os.Build;

import com.obvizo.v2.core.common.utils.ParamsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.models.settings.GBCommerceSearchResponseData;
import com.obvizo.v2.data.Settings;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CommerceSearchManagerAPI {

    /**
     * Created lazily by getInstance without any locking.
     */
    private static CommerceSearchManagerAPI instance;
    /**
     * The most recently started task; forceStopLastRequest cancels it before a new one replaces
     * it.
     */
    private AsyncTask mPendingAsyncTask;
    /**
     * URL of the request in flight. doGetSearchResults sets it, and cleanRequest clears it after a
     * disconnect or when a task finishes.
     */
    private String lastUrlRequest;

    private CommerceSearchManagerAPI() {

    }

    public static CommerceSearchManagerAPI getInstance(){
        if(instance == null){
            instance = new CommerceSearchManagerAPI();
        }
        return instance;
    }

    /**
     * Joins fixed host and path segments with the webzine id from Settings, ending in /items/.
     * Search terms travel as query parameters, not in the path.
     */
    private String getAPISearchURL(final String sectionId) {

        StringBuilder builder = new StringBuilder();
        builder.append("https://");
        builder.append("shop");
        builder.append(".backend.example/");
        builder.append("commerceapi");
        builder.append("/v1");
        builder.append("/front");
        builder.append("/" + Settings.getWebzineid());
        builder.append("/items/");

        return builder.toString();
    }

    /**
     *
     * @param sectionId The sectionid of the concerned section
     * @param keywords The keywords used for the search
     * @return The parameters of the request
     */
    private Map<String, String> getAPISearchParams(final String sectionId, String tagSearch, String keywords) {
        // keyword is always put. With valid keywords each run of whitespace becomes one comma, so
        // "red  shoes kids" gives "red,shoes,kids"; otherwise the value is stored unchanged.
        final Map<String, String> params = new HashMap<String, String>();

        if (Utils.isStringValid(keywords))
            params.put("keyword", keywords.replaceAll("\\s+", ",")); // whitespace between keywords becomes a comma
        else
            params.put("keyword", keywords);


        // The collection filter is added only when the section defines searchable collections;
        // ParamsUtils formats the set into a single multi-valued string.
        final Set<String> collectionIds = Settings.getGbsettingsSectionsSearchablecollectionsids(sectionId);
        if (collectionIds != null && !collectionIds.isEmpty()) {
            params.put("collection", ParamsUtils.getArrayParamsAsMultipleValues(collectionIds));
        }

        return params;
    }

    /*##########################################################################
    #                   Search commerce api request                              #
    ##########################################################################*/
    public GBCommerceSearchResponseData doGetSearchResults(String sectionId, String url, String tagSearch, String keywords, boolean applyParams) {
        // Recorded before the blocking call so that a later request can disconnect this one
        // through disconnectLastRequest.
        this.lastUrlRequest = url;
        // Query parameters are built only when applyParams is true. The keywords are stored on the
        // response so that load-more can reuse them.
        final HttpResult result = GBNetworkManager.instance().get(url, (applyParams ? getAPISearchParams(sectionId, tagSearch, keywords) : null), null, -1);
        GBCommerceSearchResponseData returnedData = new GBCommerceSearchResponseData(result);
        returnedData.setSearchKeywords(keywords);
        return returnedData;
    }

    /**
     * For no-cache and next-page URLs, which are used as given with no added parameters; the
     * timeout is 60 * 1000 = 60000 ms.
     */
    public GBCommerceSearchResponseData doGetSearchResults(String url, String keywords) {
        this.lastUrlRequest = url;
        final HttpResult result = GBNetworkManager.instance().get(url, null, null, 60 * 1000);
        GBCommerceSearchResponseData returnedData = new GBCommerceSearchResponseData(result);
        returnedData.setSearchKeywords(keywords);
        return returnedData;
    }

    public void executeSearchRequest(final String sectionId, final String tagSearch, final String keyword, OnSearchAPIResponse listener, final boolean isWebandapi) {

        // Store the listener in weak reference for avoid a memory leak in case of stopping the activity before the response is retrieve
        final WeakReference<OnSearchAPIResponse> wrListener = new WeakReference<CommerceSearchManagerAPI.OnSearchAPIResponse>(listener);

        // The previous task is cancelled here; its connection is closed later, from the new task's
        // background thread.
        this.forceStopLastRequest();

        this.mPendingAsyncTask = new AsyncTask<Object, GBCommerceSearchResponseData, GBCommerceSearchResponseData>() {
            @Override
            protected GBCommerceSearchResponseData doInBackground(Object... params) {
                // Asks GBNetworkManager to disconnect the previous request's URL and clears it
                // before this task records its own URL.
                disconnectLastRequest();

                GBCommerceSearchResponseData returnedData = doGetSearchResults(sectionId, getAPISearchURL(sectionId), tagSearch, keyword, true);
                // When the first response carries a no-cache URL, that response is published right
                // away and the no-cache URL is fetched next. The second result becomes the final
                // one delivered in onPostExecute.
                if(Utils.isStringNonNull(returnedData.getNoCacheUrl())) {
                    // Send an intermediate response to prevent infinite loading until the last request (the complete one) is achieved.
                    publishProgress(returnedData);
                    returnedData = doGetSearchResults(returnedData.getNoCacheUrl(), keyword);
                }
                return returnedData;
            }

            @Override
            protected void onProgressUpdate(GBCommerceSearchResponseData... data) {
                super.onProgressUpdate(data);
                if(wrListener != null && wrListener.get() != null
                        && data != null && data.length > 0){
                    final GBCommerceSearchResponseData bData = data[0];
                    // Only successful intermediate results reach the listener, while the final
                    // result is delivered whatever its status.
                    if(bData.isOk()) {
                        wrListener.get().onAPIResponse(bData, false);
                    }
                }
            }

            @Override
            protected void onPostExecute(GBCommerceSearchResponseData result) {
                // Both the intermediate and the final response pass isPerformingMore as false
                // here, unlike the load-more path.
                if(wrListener != null && wrListener.get() != null)
                    wrListener.get().onAPIResponse(result, false);
                // Clears lastUrlRequest so a later request finds nothing to disconnect.
                cleanRequest();
                super.onPostExecute(result);
            }

        };

        // From Honeycomb on, plain execute runs tasks one at a time; the thread pool lets a new
        // search start without queueing behind a previous one.
        if(mPendingAsyncTask != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                mPendingAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                mPendingAsyncTask.execute();
        }

    }

    public void executeLoadMoreRequest(final GBCommerceSearchResponseData lastSearchResponse, OnSearchAPIResponse listener) {

        // Store the listener in weak reference for avoid a memory leak in case of stopping the activity before the response is retrieve
        final WeakReference<OnSearchAPIResponse> wrListener = new WeakReference<CommerceSearchManagerAPI.OnSearchAPIResponse>(listener);

        // Without an earlier response or a next-page URL there is nothing more to load, and any
        // pending task keeps running.
        if(lastSearchResponse == null || !Utils.isStringNonNull(lastSearchResponse.getNextPage())) return;

        this.forceStopLastRequest();

        this.mPendingAsyncTask = new AsyncTask<Void, GBCommerceSearchResponseData, GBCommerceSearchResponseData>() {
            @Override
            protected GBCommerceSearchResponseData doInBackground(Void... params) {
                disconnectLastRequest();

                // The next-page URL is used as given, and the previous response's keywords are
                // carried onto the new response so it can page further.
                GBCommerceSearchResponseData returnedData = doGetSearchResults(lastSearchResponse.getNextPage(), lastSearchResponse.getSearchKeywords());
                if(Utils.isStringNonNull(returnedData.getNoCacheUrl())) {
                    // Send an intermediate response to prevent infinite loading until the last request (the complete one) is achieved.
                    publishProgress(returnedData);
                    returnedData = doGetSearchResults(returnedData.getNoCacheUrl(), returnedData.getSearchKeywords());
                }
                return returnedData;
            }

            @Override
            protected void onProgressUpdate(GBCommerceSearchResponseData... data) {
                super.onProgressUpdate(data);
                // Unlike the search path, intermediate pages are passed on without an isOk check,
                // and with isPerformingMore set to true.
                if(wrListener != null && wrListener.get() != null && data != null && data.length > 0){
                    final GBCommerceSearchResponseData bData = data[0];
                    wrListener.get().onAPIResponse(bData, true);
                }
            }

            @Override
            protected void onPostExecute(GBCommerceSearchResponseData result) {

                if(wrListener != null && wrListener.get() != null)
                    wrListener.get().onAPIResponse(result, true);
                cleanRequest();
                super.onPostExecute(result);
            }

        }.execute();

    }

    /*-----------------------------------------------*
     * 					   Interface				 *
     *-----------------------------------------------*/

    public interface OnSearchAPIResponse {
        /**
         * Called on the main thread, up to twice per request: once for an intermediate response,
         * then once for the final one.
         */
        void onAPIResponse(GBCommerceSearchResponseData returnedData, boolean isPerformingMore);
    }

    private void disconnectLastRequest(){
        // Does nothing when no request URL is recorded.
        if(Utils.isStringNonNull(lastUrlRequest)) {
            GBNetworkManager.instance().disconnectHTTPConnection(lastUrlRequest);
            cleanRequest();
        }
    }

    private void forceStopLastRequest(){
        // Only a task that is not finished and not already cancelled is cancelled, with
        // interruption; the field is cleared in every case.
        if(this.mPendingAsyncTask != null && 
        		this.mPendingAsyncTask.getStatus() != AsyncTask.Status.FINISHED 
        			&& !this.mPendingAsyncTask.isCancelled()) {
            this.mPendingAsyncTask.cancel(true);
        }
        this.mPendingAsyncTask = null;
    }

    private void cleanRequest(){
        this.lastUrlRequest = null;
    }
}
