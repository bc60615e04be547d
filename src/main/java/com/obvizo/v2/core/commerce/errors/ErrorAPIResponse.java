/*
 * Parses an API error JSON object into a numeric code, a language key and a list of error ids,
 * which BannerMessageManager.onAPIResponse reads.
 */
package com.obvizo.v2.core.commerce.errors;

import com.obvizo.v2.core.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p> ErrorAPIResponse class. </p>
 * Class that parses an API error response
 *
 */
public class ErrorAPIResponse {
    public int errorCode;
    public String errorLanguageVar;
    public List<String> errorIds;

    public ErrorAPIResponse() {
        errorLanguageVar = null;
        // -1 marks a missing code. The manager treats every code under 1000 as a possible network
        // problem.
        errorCode = -1;
    }

    public ErrorAPIResponse(JSONObject pErrorResponse) {
        // With a null object, every field keeps its Java default, so errorCode is 0 and errorIds
        // is null.
        if (pErrorResponse != null) {
            String description = pErrorResponse.optString("error_description");
            errorLanguageVar = pErrorResponse.optString("error_language_var");

            errorCode = -1;
            // optString returns an empty string for a missing key, which leaves -1. A non-numeric
            // value makes Integer.valueOf throw NumberFormatException.
            String errorCodeSt = pErrorResponse.optString("error_code");
            if (Utils.isStringValid(errorCodeSt)) {
                errorCode = Integer.valueOf(errorCodeSt);
            }
            JSONArray ids = pErrorResponse.optJSONArray("error_ids");
            errorIds = new ArrayList<>();
            if (ids != null && ids.length() > 0) {
                for (int i = 0; i < ids.length(); i++) {
                    String aId = ids.optString(i);
                    errorIds.add(aId);
                }
            }
        }
    }
}
