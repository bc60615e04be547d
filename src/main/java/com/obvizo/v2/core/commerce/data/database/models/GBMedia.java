/*
 * Turns one media JSON record into public fields and picks the URL to show for it. The JSON
 * constructor copies each key with org.json opt getters, so a missing text key becomes an empty
 * string and a missing number becomes 0. getMediaUrl prefers the thumbnail URL for the requested
 * format over the raw image_file. Instances compare by position, so sorting a list puts lower
 * positions first.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.SettingsConstants;

import org.json.JSONObject;

public class GBMedia extends AbsCommerceBaseModel implements Comparable<GBMedia> {

    private static final long serialVersionUID = -5984514618955750963L;

    public String content;
    public String media_type;
    public String caption;
    public String focal_point;
    public String extra_attribs;
    public String image_file;
    public int product_id;
    public int position;
    public GBThumbnails thumbnails;
    public String created_at;
    public String created_by;
    public String updated_at;
    public String updated_by;

    public GBMedia() {
        super();
    }

    /**
     * A null jsonObject is still handed to the base class, but every field here keeps its Java
     * default.
     */
    public GBMedia(JSONObject jsonObject) {
        super(jsonObject);
        if (jsonObject != null) {
            content = jsonObject.optString("content");
            media_type = jsonObject.optString("media_type");
            caption = jsonObject.optString("caption");
            focal_point = jsonObject.optString("focal_point");
            extra_attribs = jsonObject.optString("extra_attribs");
            image_file = jsonObject.optString("image_file");
            product_id = jsonObject.optInt("product_id");
            position = jsonObject.optInt("position");
            thumbnails = new GBThumbnails(jsonObject.optJSONObject("thumbnails"));
            created_at = jsonObject.optString("created_at");
            created_by = jsonObject.optString("created_by");
            updated_at = jsonObject.optString("updated_at");
            updated_by = jsonObject.optString("updated_by");
        }
    }
    
    /**
     * Falls back to image_file when there are no thumbnails and also when the thumbnail lookup
     * gives a string that Utils.isStringValid rejects.
     */
    public String getMediaUrl(SettingsConstants.ThumbFormat thumbformat , CommonConstants.ImageSize fallbackImageSize) {
        String imgUrl = image_file;
        if (thumbnails != null) {
            imgUrl = thumbnails.getThumbnailUrl(thumbformat, fallbackImageSize);
            if (!Utils.isStringValid(imgUrl)) {
                imgUrl = image_file;
            }
        }
        return imgUrl;
    }

    @Override
    public int compareTo(GBMedia o) {
        // Ascending by position: positions 2 and 5 give -3, so the media at position 2 sorts
        // first.
        return position - o.position;
    }
}
