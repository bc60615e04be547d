/*
 * Parses one image object of the focal-point API into its id, canonical source id, focal point in
 * percents and base64 data. The constructor copies every key except the data into a separate
 * JSONObject, so getJsonString gives the metadata without the image payload. The payload is kept
 * on its own in imageData, which setImageData can replace later without changing that copy.
 */
package com.obvizo.v2.core.data.focalpoint.data;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An image of the focal-point images API:
 * { "id", "canonical_source_id" (the image whose data it shares, if any), "focal_point": { "x", "y" } (percents of the
 *   width and height, the centre when absent), "data" (the image, base64) }
 */
public class GBFocalPointImage {

	private static final String TAG = GBFocalPointImage.class.getSimpleName();

	private static final String KEY_ID = "id";
	private static final String KEY_CANONICAL_SOURCE_ID = "canonical_source_id";
	private static final String KEY_FOCAL_POINT = "focal_point";
	private static final String KEY_DATA = "data";

	/**
	 * 50 percent of both sides puts the focal point at the image's centre.
	 */
	private static final float DEFAULT_PERCENT = 50f;

	// The image's JSON without its data
	private final JSONObject json = new JSONObject();

	private final String id;

	private final String canonicalSourceId;

	private final float focalPointXPercent;

	private final float focalPointYPercent;

	private String imageData;

	public GBFocalPointImage(JSONObject jsonObject) {
		// The data key is left out of the copy so the stored metadata stays small; a key whose
		// copy fails is logged and skipped.
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			if (!KEY_DATA.equals(key)) {
				try {
					json.put(key, jsonObject.opt(key));
				} catch (JSONException e) {
					GBLog.e(TAG, e.getMessage(), e);
				}
			}
		}

		id = jsonObject.optString(KEY_ID, null);
		canonicalSourceId = jsonObject.optString(KEY_CANONICAL_SOURCE_ID, null);
		JSONObject focalPoint = jsonObject.optJSONObject(KEY_FOCAL_POINT);
		// A focal_point without "x", or with a non-numeric one, gives 50 for x alone; no
		// focal_point at all gives 50 for both.
		focalPointXPercent = focalPoint != null ? (float) focalPoint.optDouble("x", DEFAULT_PERCENT) : DEFAULT_PERCENT;
		focalPointYPercent = focalPoint != null ? (float) focalPoint.optDouble("y", DEFAULT_PERCENT) : DEFAULT_PERCENT;
		imageData = jsonObject.optString(KEY_DATA, null);
	}

	public String getId() {
		return id;
	}

	public String getJsonString() {
		return json.toString();
	}

	public String getImageData() {
		return imageData;
	}

	/**
	 * Only imageData changes; getJsonString is unaffected.
	 */
	public void setImageData(String imageData) {
		this.imageData = imageData;
	}

	/**
	 * Whether a usable id is present depends on Utils.isStringValid, not only on the key being
	 * there.
	 */
	public boolean hasCanonicalSourceID() {
		return Utils.isStringValid(canonicalSourceId);
	}

	public String getCanonicalSourceId() {
		return canonicalSourceId;
	}

	public float getFocalPointXPercent() {
		return focalPointXPercent;
	}

	public float getFocalPointYPercent() {
		return focalPointYPercent;
	}
}
