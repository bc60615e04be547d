/*
 * Stores commerce models in a disk cache as JSON text under a caller-chosen id and rebuilds them
 * on read. Saving writes the model's item JSON string; reading parses the stored text and lets the
 * models factory turn it into the requested model class.
 */
package com.obvizo.v2.core.commerce;

import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel;
import com.obvizo.v2.core.commerce.data.database.models.CommerceModelsFactory;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONObject;

public class CommerceDiskCache extends DiskCache {

    private final static String TAG = "CommerceDiskCache";

    public CommerceDiskCache(String diskCacheAbsoluteId) {
        super(diskCacheAbsoluteId);
    }

    /**
     * Save an AbsCommerceBaseModel json data
     */
    public boolean saveCommerceModel(String id, AbsCommerceBaseModel model){
        // Returns whatever saveText reports, so callers can detect a failed write.
        return saveText(model.getItemJsonString(), id);
    }

    /**
     * Retrieve a json, transforming it to an AbsCommerceBaseModel model.
     * @param id the id of the json in the cache.
     */
    @SuppressWarnings("unchecked")
    public <T extends AbsCommerceBaseModel> T getCommerceModel(String id, Class<T> modelClass){
        T item = null;
        try {
            String text = getText(id);
            // Missing or invalid text skips parsing, and the method returns null.
            if (Utils.isStringValid(text)) {
                item = (T) CommerceModelsFactory.jsonToObject(new JSONObject(text), modelClass);
            }
        } catch (Exception e) {
            // Parse or conversion errors are logged and swallowed, so a corrupt entry also yields
            // null instead of an exception.
            GBLog.e(TAG, e.getMessage(), e);
        }

        return item;
    }

}
