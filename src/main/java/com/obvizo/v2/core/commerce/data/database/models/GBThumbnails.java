/*
 * Holds four image variants of one item, keyed by crop shape, each parsed from a sub-object of a
 * thumbnails JSON object; getThumbnailUrl picks the variant for the requested format and asks it
 * for a URL at the requested size.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.data.SettingsConstants;

import java.io.Serializable;

import org.json.JSONObject;

public class GBThumbnails implements Serializable {

	private static final long serialVersionUID = -2422187773672610306L;

	public GBThumbnails(){
		
	}
	public GBImageURL square;
	public GBImageURL portrait;
	public GBImageURL landscape;
	public GBImageURL originals;

	/**
	 * With a null object all four fields stay null, so each listed format then yields an empty
	 * string.
	 */
	public GBThumbnails(JSONObject json){
		if(json != null){
			square = new GBImageURL(json.optJSONObject("square"));
			portrait = new GBImageURL(json.optJSONObject("portrait"));
			landscape = new GBImageURL(json.optJSONObject("landscape"));
			originals = new GBImageURL(json.optJSONObject("originals"));
		}
	}
	
	public String getThumbnailUrl(SettingsConstants.ThumbFormat imageRatioType, CommonConstants.ImageSize imageSize){
		switch (imageRatioType) {
		case SQUARE:
			return square != null ? square.getImageUrl(imageSize) : "";
		case PORTRAIT:
			return portrait != null ? portrait.getImageUrl(imageSize) : "";
		case WIDE:
			return landscape != null ? landscape.getImageUrl(imageSize) : "";
		case ORIGINAL_RATIO:
			return originals != null ? originals.getImageUrl(imageSize) : "";
		default:
			// Formats not listed above return null rather than an empty string.
			return null;
		}
	}
	
}
