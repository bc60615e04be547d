/*
 * Builds commerce catalog URLs for a product, a chosen variant or a set of dropdown option
 * selections, and fetches variant details away from the calling thread. getVariantDetails queues a
 * CatalogVariantDetailsRunnable on the shared GBThreadPoolExecutor. That runnable's run() does a
 * plain GET, turns the HttpResult into a CommerceAPIResponse parsed as a single GBVariant, and
 * hands it to the listener on the executing thread. All the URL builders share the same base path
 * and the webzine id from Settings.
 */
package com.obvizo.v2.core.commerce.data.requests;

import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.repository.CatalogProductDetailsRepositoryData;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener;
import com.obvizo.v2.core.common.utils.DownloadRunnable;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.data.Settings;

import java.net.URLEncoder;
import java.util.List;

public class CatalogProductAPIManager
{

    private static final String TAG = CatalogProductAPIManager.class.getSimpleName();


    private static class CatalogVariantDetailsRunnable extends DownloadRunnable
    {

        private CommerceAPIManagerListener mListener;

        public CatalogVariantDetailsRunnable(String variantId, CommerceAPIManagerListener listener)
        {
            // getVariantDetails forwards its selection argument here, and run() later issues its
            // GET on this.mUrl.
            super(0, variantId);
            mListener = listener;
        }

        @Override
        public void run()
        {
            HttpResult result = GBNetworkManager.instance().get(this.mUrl, null);
            // false asks for one object rather than a list. The response reaches the listener
            // whatever the HTTP status, because no status check is made here.
            CommerceAPIResponse response = handleAPIResponse(result, GBVariant.class, false, new CommerceAPIResponse());
            mListener.onRequestResponse(response);
        }
    }

    public static String getVariantDetailsURL(String productId, String selection)
    {
        // With product p1 and selection v9 this gives .../front/<webzine id>/items/p1/variant/v9/;
        // a selection that Utils.isStringValid rejects falls back to the plain product URL.
        if (Utils.isStringValid(selection))
        {
            return "https://store.backend.example/commerceapi/v1/front/" + String.format("%s/items/", Settings.getWebzineid()) + String.format("%s/variant/%s/", productId, selection);
        } else
        {
            return getProductDetailsURL(productId);
        }
    }
    
    public static String getProductDetailsURL(String productId)
    {
        return "https://store.backend.example/commerceapi/v1/front/" + String.format("%s/items/%s/", Settings.getWebzineid(), productId);
    }

    public static String getVariantDetailsByOptionSelectionURL(String productId, List<CatalogProductDetailsRepositoryData.DropdownOptionDisplay> dropdowns)
    {
        String url = getProductDetailsURL(productId);
        StringBuilder urlSb = new StringBuilder(url);
        try
        {
            // The first option is joined with ? and the rest with &. Ids size and color with
            // values L and dark blue give .../items/p1/?option=size:L&option=color:dark+blue,
            // since URLEncoder turns a space into +. An empty list returns the product URL
            // unchanged.
            for (int i = 0; i < dropdowns.size(); i++)
            {
                CatalogProductDetailsRepositoryData.DropdownOptionDisplay selectedDropdown = dropdowns.get(i);
                if(i == 0)
                    urlSb.append("?");
                else
                    urlSb.append("&");
                
                urlSb.append("option=");
                urlSb.append(selectedDropdown.getId());
                urlSb.append(":");
                urlSb.append(URLEncoder.encode(selectedDropdown.getSelectedValue(), "UTF-8"));
            }
        }catch (Exception e)
        {
            // A null list or an encoding failure is only logged, and whatever has been appended so
            // far is returned, so the URL can lack some or all options.
            GBLog.e(TAG, e.getMessage(), e);
        }
        
        return urlSb.toString();
    }

    public static void getVariantDetails(
            String selection,
            CommerceAPIManagerListener listener)
    {
        // The listener is called from the pool thread, not from the thread that called this
        // method.
        GBThreadPoolExecutor.instance().execute(new CatalogVariantDetailsRunnable(selection, listener));
    }

    private static CommerceAPIResponse handleAPIResponse(
            HttpResult result, Class<?> classType, boolean list, CommerceAPIResponse response)
    {
        response.handleAPIResponse(result, classType, list);
        return response;
    }
}
