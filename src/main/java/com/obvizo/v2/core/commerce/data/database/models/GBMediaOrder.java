/*
 * Holds the media attached to an order line, read from JSON or rebuilt from an Android Parcel, and
 * picks the URL to display, taking thumbnails before the raw image path. Unlike the catalog media
 * model, it reads the image from the image_path key into image_file. The JSON constructor and the
 * Parcel pair are separate ways to build an instance. The Parcel pair must keep the same field
 * order.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.SettingsConstants;

import org.json.JSONObject;

public class GBMediaOrder implements Parcelable {

    public GBThumbnails thumbnails;
    public String content;
    public String caption;
    public String focal_point;
    public String image_file;

    public GBMediaOrder() {
        super();
    }

    /**
     * jsonObject is dereferenced without a check, so callers must pass a non-null object.
     */
    public GBMediaOrder(JSONObject jsonObject) {
        thumbnails = new GBThumbnails(jsonObject.optJSONObject("thumbnails"));
        content = jsonObject.optString("content");
        caption = jsonObject.optString("caption");
        focal_point = jsonObject.optString("focal_point");
        image_file = jsonObject.optString("image_path");
    }

    /**
     * Returns the thumbnail URL for the format when thumbnails exist and that URL passes
     * Utils.isStringValid; otherwise it returns image_file.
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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // thumbnails is written as a Serializable, so GBThumbnails has to be Serializable. The
        // Parcel constructor reads back in exactly this order: thumbnails, content, caption,
        // focal_point, image_file.
        dest.writeSerializable(this.thumbnails);
        dest.writeString(this.content);
        dest.writeString(this.caption);
        dest.writeString(this.focal_point);
        dest.writeString(this.image_file);
    }

    protected GBMediaOrder(Parcel in) {
        this.thumbnails = (GBThumbnails) in.readSerializable();
        this.content = in.readString();
        this.caption = in.readString();
        this.focal_point = in.readString();
        this.image_file = in.readString();
    }

    public static final Parcelable.Creator<GBMediaOrder> CREATOR = new Parcelable.Creator<GBMediaOrder>() {
        @Override
        public GBMediaOrder createFromParcel(Parcel source) {
            return new GBMediaOrder(source);
        }

        @Override
        public GBMediaOrder[] newArray(int size) {
            return new GBMediaOrder[size];
        }
    };
}
