/*
 * Fetches which payment services are available for the current webzine and reports them to a
 * listener. getPaymentInfos queues a PaymentInfosRunnable on GBThreadPoolExecutor. The runnable
 * sends a JWT-authenticated GET to the available-services URL and, on success, wraps the JSON body
 * in a GBPaymentServicesInfo.
 */
package com.obvizo.v2.core.commerce.data.requests;

import com.obvizo.v2.core.commerce.data.database.models.GBPaymentServicesInfo;
import com.obvizo.v2.core.commerce.data.requests.interfaces.PaymentServicesInfosListener;
import com.obvizo.v2.core.common.utils.DownloadRunnable;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.network.AuthJWTRequests;
import com.obvizo.v2.core.common.utils.network.HttpResultAuth;

import org.json.JSONObject;

public class PaymentAPIManager
{

    private static final String TAG = PaymentAPIManager.class.getSimpleName();

    private static class PaymentInfosRunnable extends DownloadRunnable
    {

        private PaymentServicesInfosListener mListener;

        PaymentInfosRunnable( PaymentServicesInfosListener listener)
        {
            // The URL is computed when the runnable is created, so it uses the webzine id current
            // at that moment rather than when run() starts.
            super(0, CommerceAPIUtils.getPaymentApiAvailableServicesUrl());
            mListener = listener;
        }

        @Override
        public void run()
        {
            HttpResultAuth result = AuthJWTRequests.get(this.mUrl, null);
            // A non-2xx status, an empty JSON object or a parsing exception ends the run without
            // calling the listener, so the caller gets no failure callback.
            if (!result.is2XX())
            {
                return;
            }
            else
            {

                try
                {
                    JSONObject resultJson = result.getJsonBody();

                    if (resultJson.length() > 0)
                    {
                        GBPaymentServicesInfo infos = new GBPaymentServicesInfo(resultJson);
                        notifyRequestSuccess(infos);
                    }
                } catch (Exception e)
                {
                    GBLog.e(TAG, "error while parsing json while getting payment infos", e);
                }
            }
        }

        private void notifyRequestSuccess(GBPaymentServicesInfo infos)
        {
            // Runs on the executor thread, not the caller's thread.
            mListener.onPaymentServicesInfos(infos);
        }
    }

    public static void getPaymentInfos(PaymentServicesInfosListener listener)
    {
        GBThreadPoolExecutor.instance().execute(new PaymentInfosRunnable(listener));
    }
}
