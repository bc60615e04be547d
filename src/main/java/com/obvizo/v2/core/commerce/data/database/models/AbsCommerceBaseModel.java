/*
 * Base for the commerce models: it keeps an id and the JSON text the model was parsed from, and is
 * Serializable so subclasses can travel as serialized objects.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.commerce.collections.list.indicators.CollectionListClassicIndicator;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class AbsCommerceBaseModel implements Serializable {

    /**
     * A fixed value keeps already serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 306438427749447156L;
    public String id;

    protected String itemJsonString;


    public AbsCommerceBaseModel(){}

    /**
     * A null object leaves both id and itemJsonString null; a present object without an id key
     * gives an empty id, not null.
     */
    public AbsCommerceBaseModel(JSONObject jsonObject) {

        if (jsonObject != null){
            id = jsonObject.optString("id", "");
            itemJsonString = jsonObject.toString();
        }
    }


    public String getItemJsonString() {
        return itemJsonString;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    /**
     * Builds a new classic collection indicator with a null argument on each call.
     */
    public GBRecyclerViewIndicator generateRecyclerView () {

        return new CollectionListClassicIndicator(null);
    }
}
