/*
 * Process-wide singleton that sends widget product requests to CatalogAPIManager. It has two
 * paths: a single-URL request for one loader, and an aggregate request that maps each loader's
 * widget id to its items endpoint. Results go straight to the listener the caller passes in;
 * nothing is kept here.
 */
package com.obvizo.v2.core.widgets.commerce.catalog;

import com.obvizo.v2.core.commerce.data.requests.CatalogAPIManager;
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener;
import com.obvizo.v2.core.commerce.data.requests.interfaces.ProductsAggregatListener;
import com.obvizo.v2.core.common.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WidgetsRequestCommerceManager {

    private static WidgetsRequestCommerceManager instance;

    private WidgetsRequestCommerceManager() {
    }

    /**
     * Synchronized so that concurrent first calls still create one instance.
     */
    public static synchronized WidgetsRequestCommerceManager getInstance() {
        if(instance == null)
            instance = new WidgetsRequestCommerceManager();

        return instance;
    }

    // ---------------- Basic request

    public void retrieveContentDataFromUrl(String requestUrl, CommerceAPIManagerListener listener, String parentSectionWidgetId, boolean cacheData) {

        // Only the URL, listener, section id and cache flag vary; the two trailing flags are the
        // same for every basic request.
        CatalogAPIManager.getProducts(
                requestUrl,
                listener,
                parentSectionWidgetId,
                cacheData,
                false,
                true
        );
    }


    // ---------------- Aggregate request

    public void retrieveAggregatedContentDataCommerce(List<WidgetLoaderContentCommerce> aggregatedCommerceWidgets, ProductsAggregatListener listener, boolean cacheDatas) {

        // An empty list returns without any request, so the listener is never called in that case.
        if (aggregatedCommerceWidgets.isEmpty()) {
            return;
        }

        CatalogAPIManager.getAggregateProducts(
                listener,
                getMapParamsForAggregateRequestCommerce(aggregatedCommerceWidgets),
                cacheDatas,
                true,
                true
        );
    }

    /**
     * This method will retrieve the request Map Parameters for the aggregated request.
     * @param aggregatedCommerceWidgets list containing aggregated commerce widgets
     * @return map of widget id to request endpoint
     **/
    private Map<String, String> getMapParamsForAggregateRequestCommerce(List<WidgetLoaderContentCommerce> aggregatedCommerceWidgets) {

        // Keys are widget ids, so a duplicate id keeps the endpoint of the last loader. Endpoints
        // that fail isStringValid are dropped, so the map can be smaller than the list, or empty
        // even though the list was not.
        Map<String, String> mapRequest = new HashMap<>();
        for (WidgetLoaderContentCommerce loader : aggregatedCommerceWidgets) {
            // Aggregated widgets ask for the items path, not the collection path that a standalone
            // loader's basic request uses.
            String endpointWidget = loader.getCommerceSource().getRequestStringWithBaseUrl("/items/");
            if(Utils.isStringValid(endpointWidget))
                mapRequest.put(loader.getWidgetId(), endpointWidget);
        }

        return mapRequest;
    }
}
