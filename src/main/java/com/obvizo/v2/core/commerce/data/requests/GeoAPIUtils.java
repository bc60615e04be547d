/*
 * Builds the regions endpoint by placing the code in its path, so FR gives .../geo/regions/FR/.
 */
package com.obvizo.v2.core.commerce.data.requests;

public class GeoAPIUtils
{
    static String getRegionsUrl(String code) {
        return String.format("https://store.backend.example/commerceapi/v1/geo/regions/%s/", code);
    }
}
