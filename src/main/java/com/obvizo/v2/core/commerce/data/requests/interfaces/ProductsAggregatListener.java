package com.obvizo.v2.core.commerce.data.requests.interfaces;

import com.obvizo.v2.core.commerce.data.requests.CatalogAPIManager;

/**
 * ProductsAggregatListener to notify when aggregated products are retrieved or not.
 */
public interface ProductsAggregatListener {

    void itemsRetrieved(CatalogAPIManager.ProductsAggregatedContainer aggregated);

    void itemsNotRetrieved();
}
