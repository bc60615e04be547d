/*
 * Immutable carrier of three values fixed at construction: whether the cache should be renewed,
 * the cached variants list and a URL. The list reference is kept exactly as passed.
 */
package com.obvizo.v2.core.commerce.data.requests.data;

import com.obvizo.v2.core.commerce.data.database.models.GBVariant;

import java.util.List;

public class CommerceCatalogCacheResponse {

    private boolean shouldRenewCache;

    private List<GBVariant> listVariants;

    private String url;

    public CommerceCatalogCacheResponse(boolean shouldRenewCache, List<GBVariant> listVariants, String url) {
        super();
        this.shouldRenewCache = shouldRenewCache;
        this.listVariants = listVariants;
        this.url = url;
    }

    public boolean isShouldRenewCache() {
        return shouldRenewCache;
    }

    public List<GBVariant> getListVariants() {
        return listVariants;
    }

    public String getUrl() {
        return url;
    }
}
