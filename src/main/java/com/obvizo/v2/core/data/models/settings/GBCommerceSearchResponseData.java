/*
 * Parses a commerce search HTTP result into a list of variants plus a next-page link, and answers
 * status questions about it. The HTTP constructor reads the response code, reads the body stream
 * as text, then parses the JSON "results" array item by item. Any parse failure is caught and
 * logged, so callers test isOk and isEmptyResult rather than expecting an exception.
 */
package com.obvizo.v2.core.data.models.settings;

import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBCommerceSearchResponseData {

    private static final String TAG = GBCommerceSearchResponseData.class.getSimpleName();

    private String body;
    private List<GBVariant> listItems;
    private String nextPage;
    private boolean fromCache;
    private String noCacheUrl;
    private String searchKeywords = "";

    private int responseCode;

    public GBCommerceSearchResponseData(HttpResult res) {
        // The code is taken before any parsing, so isOk works even when the body is missing or
        // malformed.
        responseCode = res.getHTTPCode();
        if (res.getDownloadStream() != null)
            body = Utils.getTextFromStream(res.getDownloadStream());
        // If the body is absent or has no "results" array, the exception leaves listItems null; a
        // failing item leaves a partial list with nextPage unset.
        try {
            JSONObject jobj = new JSONObject(body);
            JSONArray jarray = jobj.getJSONArray("results");
            listItems = new LinkedList<>();
            for (int j = 0; j < jarray.length(); j++) {
                listItems.add(new GBVariant(jarray.getJSONObject(j)));
            }
            // optString gives an empty string rather than throwing when "next" is missing.
            nextPage = jobj.optString("next");
            jobj.optInt("count");
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }

    public GBCommerceSearchResponseData() {
    }

    /**
     * Accepts 2xx and 3xx codes, e.g. 200 and 304 pass, 404 and 500 do not.
     */
    public boolean isOk() {
        return responseCode >= 200 && responseCode < 400;
    }

    public List<GBVariant> getListItems() {
        return listItems;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public String getNoCacheUrl() {
        return noCacheUrl;
    }

    public String getNextPage() {
        return nextPage;
    }

    /**
     * True only when the data did not come from cache and Utils.isStringNonNull rejects the
     * no-cache URL.
     */
    public boolean isRequestFinished() {
        return !isFromCache() && !Utils.isStringNonNull(getNoCacheUrl());
    }

    /**
     * Covers both a failed parse (null list) and a response with zero results.
     */
    public boolean isEmptyResult() {
        return getListItems() == null || getListItems().isEmpty();
    }

    public String getSearchKeywords() {
        return searchKeywords;
    }

    public void setSearchKeywords(String searchKeywords) {
        this.searchKeywords = searchKeywords;
    }
}
