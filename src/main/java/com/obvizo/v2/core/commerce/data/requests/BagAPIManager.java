/*
 * Builds the commerce bag endpoints and runs bag requests on the shared thread pool instead of the
 * caller's thread. getBag and addToCart each build their URL on the calling thread and then queue
 * a DownloadRunnable. The runnable sends an authenticated request with the current UTM params,
 * wraps the HTTP result in a CommerceAPIResponse and hands it to the listener on the pool thread.
 * The add-to-cart path embeds the bag id that the bag repository holds at that moment.
 */
package com.obvizo.v2.core.commerce.data.requests;

import com.obvizo.v2.core.commerce.data.CommerceCacheManager;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBBag;
import com.obvizo.v2.core.commerce.data.database.models.GBBagVariant;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener;
import com.obvizo.v2.core.common.utils.DownloadRunnable;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.network.AuthJWTRequests;
import com.obvizo.v2.core.common.utils.network.HttpResultAuth;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.data.stats.UTMParamsManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

public class BagAPIManager {

    private static final String TAG = "BagAPIManager";

    /**
     * Signed-in users get their user id as an extra path segment after the device udid. Guests get
     * a path that ends at the udid.
     */
    public static String getBagURL() {
        String udid = StatsManager.getInstance().getDeviceUdid();
        if (GBAppUser.instance().isValid()) {
            return "https://shopservice.example/commerceapi/v1/front/"
                    + String.format("bag/%s/bag/%s/%s/", Settings.getWebzineid(), udid, GBAppUser.instance().getUserId());
        }
        return "https://shopservice.example/commerceapi/v1/front/"
                + String.format("bag/%s/bag/%s/", Settings.getWebzineid(), udid);
    }

    public static String getAddToCartURL(String productId) {
        // The bag id is read when the URL is built, not when the request runs. A null value is
        // formatted into the path as the text "null".
        String bagId = CommerceRepository.getInstance().getBagRepository().getBagId().getValue();
        return "https://shopservice.example/commerceapi/v1/front/" + String.format("bag/%s/item/%s/%s/", Settings.getWebzineid(), bagId, productId);
    }


    public static void getBag(CommerceAPIManagerListener listener) {
        String url = getBagURL();
        // The URL is fixed here, so a sign-in that happens while the request is queued does not
        // change which bag is fetched.
        GBThreadPoolExecutor.instance().execute(new GetBagRunnable(-1, url, listener));
    }

    public static void addToCart(String productId, int quantity, RequestType requestType, CommerceAPIManagerListener mListener) {
        String url = getAddToCartURL(productId);
        GBThreadPoolExecutor.instance().execute(new CatalogAddToCartRunnable(url, quantity, requestType, mListener));
    }

    public enum BagActionType {
        ADD, UPDATE_QUANTITY, REMOVE, DELETE, UPDATE
    }

    public enum RequestType {
        GET, PUT, PATCH
    }

    /* RUNNABLES */

    private static class GetBagRunnable extends DownloadRunnable {
        private CommerceAPIManagerListener listener;
        public GetBagRunnable(int downloadMode, String url, CommerceAPIManagerListener listener) {
            super(downloadMode, url);
            this.listener = listener;
        }

        @Override
        public void run() {
            HttpResultAuth res = AuthJWTRequests.get(mUrl, null, UTMParamsManager.getInstance().getUTMParams(), -1);
            CommerceAPIResponse<GBBag> dataSourceResponse = new CommerceAPIResponse<>();

            dataSourceResponse.handleAPIResponse(res, GBBag.class, false);
            if (dataSourceResponse.isSuccess()) {
                // Only a successful response is cached. The listener is told in every case.
                CommerceCacheManager.getInstance().saveCommerceBag(dataSourceResponse.getDataResponse());
            }
            // This call has no null check, unlike the add-to-cart runnable, so getBag callers must
            // pass a listener.
            listener.onRequestResponse(dataSourceResponse);
        }
    }

    private static class CatalogAddToCartRunnable extends DownloadRunnable {

        private CommerceAPIManagerListener mListener;
        private int quantity;
        private RequestType requestType;

        public CatalogAddToCartRunnable(String url, int quantity, RequestType requestType, CommerceAPIManagerListener mListener) {
            super(0, url);
            this.mListener = mListener;
            this.quantity = quantity;
            this.requestType =  requestType;
        }

        @Override
        public void run() {
            JSONObject params = new JSONObject();
            try {
                // The quantity is sent as a string: 3 becomes "3". If put throws, the error is
                // logged and the request still goes out with an empty body.
                params.put("quantity", String.valueOf(quantity));
            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage(), e);
            }

            HttpResultAuth res = null;
            // Only PATCH uses a patch request. GET and PUT both fall to the default branch and
            // send a PUT.
            switch (requestType) {
                case PATCH:
                    res = AuthJWTRequests.patch(mUrl, params, UTMParamsManager.getInstance().getUTMParams(), -1);
                    break;
                default:
                    res = AuthJWTRequests.put(mUrl, params, UTMParamsManager.getInstance().getUTMParams(), -1);
                    break;
            }


            CommerceAPIResponse<GBBagVariant> dataSourceResponse = new CommerceAPIResponse<>();

            // This static overload fills the given response object. Unlike the bag fetch, the
            // returned variant is not cached.
            CommerceAPIResponse.handleAPIResponse(res, GBBagVariant.class, false, dataSourceResponse);

            // A null listener is allowed here, and the response is then dropped.
            if (mListener != null)
                mListener.onRequestResponse(dataSourceResponse);
        }
    }
}
