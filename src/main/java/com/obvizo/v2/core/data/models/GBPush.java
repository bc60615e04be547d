package com.obvizo.v2.core.data.models;

import android.content.Context;
import android.text.format.DateFormat;

import com.obvizo.v2.core.common.utils.GBLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * A push notification the customer received: {"id", "message", "date" (ISO, UTC), "section_id", "item_id", "url"}.
 * It opens its section (and item) of the app, else its url.
 */
public class GBPush {

	private static final String TAG = GBPush.class.getSimpleName();

	private String message;
	private String date;
	private String sectionId;
	private String itemId;
	private String url;

	public GBPush(JSONObject jsonObject) {
		message = jsonObject.optString("message", "");
		date = jsonObject.optString("date", "");
		sectionId = jsonObject.optString("section_id", "");
		itemId = jsonObject.optString("item_id", "");
		url = jsonObject.optString("url", "");
	}

	public String getMessage() {
		return message;
	}

	public String getSectionId() {
		return sectionId;
	}

	public String getItemId() {
		return itemId;
	}

	public String getUrl() {
		return url;
	}

	// The date and time it was sent, in the device's formats; "" when unreadable
	public String getFormattedDate(Context context) {
		try {
			SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT);
			isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date sent = isoFormat.parse(date);
			return DateFormat.getMediumDateFormat(context).format(sent) + " " + DateFormat.getTimeFormat(context).format(sent);
		} catch (Exception e) {
			GBLog.e(TAG, "Unreadable push date " + date, e);
			return "";
		}
	}
}
