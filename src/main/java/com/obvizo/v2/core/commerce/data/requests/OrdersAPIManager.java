/*
 * Fetches a user's order list or a single order with JWT-authenticated GET requests and returns
 * the parsed CommerceAPIResponse to a listener. Both public entry points start an
 * OrdersListAsynckTask with the caller's URL. They differ only in whether the body is parsed as an
 * array of GBOrder or as one order. The request runs in doInBackground, and the listener is called
 * from onPostExecute on the Android main thread.
 */
package com.obvizo.v2.core.commerce.data.requests;

import android.os.AsyncTask;

import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.data.OrderListAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.AuthJWTRequests;
import com.obvizo.v2.core.common.utils.network.HttpResultAuth;

import java.util.ArrayList;
import java.util.List;

public class OrdersAPIManager
{
    private static final String TAG = OrdersAPIManager.class.getSimpleName();

    public static void getOrderList(CommerceAPIManagerListener listener, String url)
    {
        new OrdersListAsynckTask(listener, url, true).execute();
    }


    public static void getOrderDetails(CommerceAPIManagerListener listener, String url)
    {
        new OrdersListAsynckTask(listener, url, false).execute();
    }

    private static class OrdersListAsynckTask extends AsyncTask<Void, Void, CommerceAPIResponse>
    {
        private CommerceAPIManagerListener listener;
        private String url;
        /**
         * true parses the body as a list of GBOrder, false as a single order.
         */
        private boolean isArray;

        OrdersListAsynckTask(CommerceAPIManagerListener listener, String url, boolean isArray)
        {
            this.listener = listener;
            this.url = url;
            this.isArray = isArray;
        }

        @Override
        protected CommerceAPIResponse doInBackground(Void... params)
        {
            List<GBOrder> list = new ArrayList<>();
            HttpResultAuth result = null;
            try
            {

                result = AuthJWTRequests.get(url, null);

                // A non-2xx status or any exception leads to a null result, which onPostExecute
                // still passes to the listener, so listeners must accept null.
                if (!result.is2XX())
                {
                    GBLog.w(TAG, "Impossible to do OrdersListAsynckTask");
                }
                else
                {
                    // List and detail calls both use an OrderListAPIResponse as the response
                    // holder.
                    return handleAPIResponse(result, GBOrder.class, isArray, new OrderListAPIResponse());
                }
                
            } catch (Exception e)
            { 
                GBLog.e(TAG, "Error while OrdersListAsynckTask ", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(CommerceAPIResponse results)
        {
            if(listener != null)
            {
                listener.onRequestResponse(results);
            }
        }

    }

    private static CommerceAPIResponse handleAPIResponse(HttpResultAuth result, Class<?> classType, boolean list, CommerceAPIResponse response)
    {
        response.handleAPIResponse(result, classType, list);
        return response;
    }
}
