/*
 * Holds a customer's payment sources parsed from a JSON object, plus the id of the default source,
 * and looks sources up by id.
 */
package com.obvizo.v2.core.users.data;

import com.obvizo.v2.core.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBCustomerStripeData {

    List<GBCustomerSource> sources = new ArrayList<>();
    String defaultSource;

    public GBCustomerStripeData(){}

    /**
     * Without a "cards" key the list stays empty rather than null; default_source falls back to ""
     * when absent.
     */
    public GBCustomerStripeData(JSONObject jsonObject){

        if(jsonObject.has("cards")) {
            JSONArray sources = jsonObject.optJSONArray("cards");
            for (int i = 0; i < sources.length(); i++) {
                this.sources.add(new GBCustomerSource(sources.optJSONObject(i)));
            }
        }

        Utils.retrieveStringValueFromJsonObject(jsonObject, "customer", "");
        defaultSource = Utils.retrieveStringValueFromJsonObject(jsonObject, "default_source", "");

    }

    public List<GBCustomerSource> getSources(){
        return sources;
    }

    public void setSources(List<GBCustomerSource> sources){
        this.sources = sources;
    }

    public String getDefaultSource() {
        return defaultSource;
    }

    public void setDefaultSource(String defaultSource) {
        this.defaultSource = defaultSource;
    }

    /**
     * Returns null when no default id is set or no listed source matches it.
     */
    public GBCustomerSource getDefaultCustomerSource(){
        return getStripeCardBySourceId(getDefaultSource());
    }

    /**
     * Linear scan that returns the first source whose id matches ignoring case, e.g. "CARD_1"
     * matches "card_1". Null entries are skipped. An id rejected by Utils.isStringValid, a null
     * list or no match gives null.
     */
    public GBCustomerSource getStripeCardBySourceId(String sourceId){
        if(Utils.isStringValid(sourceId)) {
            if (sources != null) {
                for (GBCustomerSource source : sources) {
                    if (source != null && source.getId().equalsIgnoreCase(sourceId))
                        return source;
                }
            }
        }
        return null;
    }
}
