package com.obvizo.v2.core.commerce.data.database.models;

import android.util.DisplayMetrics;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Represents each image URL : small, medium, large, xlarge, original
 */
public class GBImageURL implements Serializable {

    private static final long serialVersionUID = -8810210047273720571L;

    /**
     * The small variation of the image
     */
    public String small;

    /**
     * The medium variation of the image
     */
    public String medium;

    /**
     * The large variation of the image
     */
    public String large;

    /**
     * The xlarge variation of the image
     */
    public String xlarge;

    /**
     * The original image
     */
    public String original;

    /**
     * Common constructor
     */
    public GBImageURL() {
        super();
    }

    /**
     * Constructor with a json to parse for url mapping
     * @param json the json holding the urls, may be null
     */
    public GBImageURL(JSONObject json) {
        super();
        if (json != null) {
            small = json.optString("small");
            medium = json.optString("medium");
            large = json.optString("large");
            xlarge = json.optString("xlarge");
            original = json.optString("original");
        }
    }

    /**
     * Get an image URL given the size requested
     * @param imageSize the requested size
     * @return the image url best suited to the screen density
     */
    String getImageUrl(CommonConstants.ImageSize imageSize) {
        switch (imageSize) {
            case ORIGINAL:
                return getOriginalImage();
            case FULLSCREEN_WIDTH:
                return getFullscreenWidthImageUrl();
            case HALFSCREEN_WIDTH:
                return getHalfscreenWidthImageUrl();
            case QUARTERSCREEN_WIDTH:
            default:
                return getQuarterscreenWidthImageUrl();
        }
    }

    /**
     * Calculate the best suited "fullscreen_width" image url
     * @return best suitable image url
     */
    private String getFullscreenWidthImageUrl() {
        int densityDpi = GBApplication.getAppResources().getDisplayMetrics().densityDpi;
        if (densityDpi >= DisplayMetrics.DENSITY_XXXHIGH) {
            return xlarge;
        }else if (densityDpi >= 440){
            return large;
        }else if (densityDpi >= 300){
            return medium;
        }else{
            return small;
        }
    }

    /**
     * Calculate the best suited "halfscreen_width" image url
     * @return best suitable image url
     */
    private String getHalfscreenWidthImageUrl() {
        int densityDpi = GBApplication.getAppResources().getDisplayMetrics().densityDpi;
        if (densityDpi >= DisplayMetrics.DENSITY_XXXHIGH) {
            return large;
        }else if (densityDpi >= 440){
            return medium;
        }else{
            return small;
        }
    }

    /**
     * Calculate the best suited "quarterscreen_width" image url
     * @return best suitable image url
     */
    private String getQuarterscreenWidthImageUrl() {
        int densityDpi = GBApplication.getAppResources().getDisplayMetrics().densityDpi;
        if (densityDpi >= DisplayMetrics.DENSITY_XXXHIGH) {
            return medium;
        }else{
            return small;
        }
    }

    /**
     * Calculate the best suited "original" image url
     * @return best suitable image url
     */
    private String getOriginalImage() {
        int densityDpi = GBApplication.getAppResources().getDisplayMetrics().densityDpi;
        if (densityDpi >= DisplayMetrics.DENSITY_XXHIGH) {
            return original;
        }else if (densityDpi >= DisplayMetrics.DENSITY_XHIGH){
            return xlarge;
        }else if (densityDpi >= DisplayMetrics.DENSITY_HIGH){
            return large;
        }else{
            return medium;
        }
    }


}
