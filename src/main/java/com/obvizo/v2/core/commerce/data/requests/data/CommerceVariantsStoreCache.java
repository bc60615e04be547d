package com.obvizo.v2.core.commerce.data.requests.data;

import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Variants keyed by id, saved as one flat JSON object. It holds "timestamp" plus one
 * "variant_<id>" entry per variant, whose value is that variant's JSON as a string.
 */
public class CommerceVariantsStoreCache extends AbsCommerceBaseModel {

    private static final String TAG = CommerceVariantsStoreCache.class.getSimpleName();

    private Map<String, GBVariant> mapVariants;
    private String timestamp;

    private JSONObject jsonObject;

    public CommerceVariantsStoreCache(JSONObject json) {
        setJsonObject(json);
    }

    public CommerceVariantsStoreCache(String jsonStr) {
        if (Utils.isStringValid(jsonStr)) {
            try {
                setJsonObject(new JSONObject(jsonStr));
            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage(), e);
            }
        }
        // Whether the string was blank or unparseable, the map is never null after construction.
        if (mapVariants == null) {
            setJsonObject(new JSONObject());
        }
    }

    public CommerceVariantsStoreCache() {
        this(new JSONObject());
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;

        if (this.jsonObject != null) {
            timestamp = this.jsonObject.optString("timestamp");
            // The map is rebuilt on every call, dropping earlier entries. A null object leaves the
            // map and timestamp as they were.
            mapVariants = new HashMap<>();

            // LIST VARIANTS
            Iterator<String> keys = this.jsonObject.keys();
            if (keys != null) {
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (Utils.isStringValid(key)) {
                        if (key.startsWith("variant_")) {
                            try {
                                // Each value is a JSON string parsed again. A bad entry is logged
                                // and skipped while the rest still load. The map key comes from
                                // the parsed id, not from the key suffix.
                                JSONObject jsonVariant = new JSONObject(this.jsonObject.optString(key));
                                AbsCommerceBaseModel variant = new GBVariant(jsonVariant);
                                mapVariants.put(variant.id, (GBVariant) variant);
                            } catch (Exception e) {
                                GBLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    }
                }
            }
        }
    }

    public void addVariants(List<GBVariant> listVariants, boolean updateTimestamp) {
        if (listVariants != null && !listVariants.isEmpty()) {
            for (AbsCommerceBaseModel var : listVariants) {
                // An existing id is replaced. The timestamp only changes when updateTimestamp is
                // true.
                mapVariants.put(var.id, (GBVariant) var);
            }
        }

        if (updateTimestamp) {
            updateTimeStamp();
        }
    }

    public void addVariant(GBVariant variant) {
        if (variant != null) {

            mapVariants.put(variant.id, variant);

            updateTimeStamp();
        }
    }

    public void updateTimeStamp() {
        Calendar c = Calendar.getInstance();
        // Epoch milliseconds stored as a decimal string.
        timestamp = String.valueOf(c.getTime().getTime());
    }

    public GBVariant getVariant(String variantId) {
        if (Utils.isStringValid(variantId)) {
            return mapVariants.get(variantId);
        }

        return null;
    }

    @Override
    public String getItemJsonString() {
        JSONObject result = new JSONObject();

        try {
            result = result.put("timestamp", timestamp);
            for (GBVariant var : mapVariants.values()) {
                result.put("variant_" + var.id, var.getItemJsonString());
            }
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }

        return result.toString();
    }

    public void resetData() {
        mapVariants.clear();
        // The map is emptied and stamped now, so the empty store counts as fresh.
        jsonObject = new JSONObject();
        updateTimeStamp();
    }

    public long getTimestamp() {
        if (Utils.isStringValid(timestamp)) {
            // A non-numeric timestamp string throws NumberFormatException here.
            return Long.valueOf(timestamp);
        }

        return -1;
    }

    public long getTimestampDifferenceBetweenNow() {
        long timestampStore = getTimestamp();
        if (timestampStore > 0) {
            Calendar c = Calendar.getInstance();
            return c.getTimeInMillis() - timestampStore;
        }

        // -1 means no stored time, kept apart from a real elapsed time.
        return -1;
    }
}
