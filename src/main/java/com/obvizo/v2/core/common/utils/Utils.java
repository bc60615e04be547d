/*
 * Static helpers used across the app: string checks and conversions, turning server ISO 8601 dates
 * into formatted text, building CSS and running script in a WebView for HTML content, extracting a
 * video id from a link, device checks with a short vibration, and a dialog fragment for picking a
 * date. The static helpers keep no state between calls beyond the two precompiled patterns. The
 * date picker fragment holds its listener, initial day and upper bound, and the bound must be set
 * before the dialog is created.
 */
package com.obvizo.v2.core.common.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Html;
import android.webkit.WebView;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

	/**
	 * Log tag passed to GBLog by the stream, encoding, map and date helpers.
	 */
	private static final String TAG = "Utils";

	/**
	 * Length of the vibration in milliseconds, used on both API paths of doVibration.
	 */
	private static final long VIBRATION_DURATION_MS = 50;

	// youtube.com/watch?v=ID, youtube.com/embed/ID, youtube.com/v/ID, youtu.be/ID
	private static final Pattern YOUTUBE_ID_PATTERN = Pattern.compile(
			"^(?:https?:)?//(?:www\\.|m\\.)?(?:youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/)|youtu\\.be/)([A-Za-z0-9_-]{11})",
			Pattern.CASE_INSENSITIVE);

	// ISO 8601 dates as sent by the servers: 2021-03-04T10:20:30Z, 2021-03-04T10:20:30.123+01:00, 2021-03-04
	private static final Pattern ISO_DATE_PATTERN = Pattern.compile(
			"^(\\d{4}-\\d{2}-\\d{2})(?:[T ](\\d{2}:\\d{2}(?::\\d{2})?)(?:\\.\\d+)?(Z|[+-]\\d{2}:?\\d{2})?)?$");

	////////////////////////////////////////////////////////////////////
	// ========== STRINGS ==========
	////////////////////////////////////////////////////////////////////

	public static boolean isStringValid(String string) {
		// Whitespace-only text counts as invalid: "  " trims to length 0 and gives false, the same
		// as null.
		return string != null && string.trim().length() > 0;
	}

	// Valid and not the "null" written by JSONObject.optString for a JSON null
	public static boolean isStringNonNull(String string) {
		// Compared after trimming and ignoring case, so " NULL " is rejected too; any other text
		// that isStringValid accepts passes.
		return isStringValid(string) && !"null".equalsIgnoreCase(string.trim());
	}

	/**
	 * An empty argument list gives true; the loop stops at the first null or blank string.
	 */
	public static boolean areStringValid(String... strings) {
		for (String string : strings) {
			if (!isStringValid(string)) {
				return false;
			}
		}
		return true;
	}

	// The whole value must match; letters match whatever their case
	public static boolean isRegexValid(String value, String regex) {
		// A null value or pattern gives false instead of throwing, but a malformed regex still
		// throws from Pattern.compile.
		if (value == null || regex == null) {
			return false;
		}
		// The pattern is compiled again on every call, with no caching.
		return Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(value).matches();
	}

	/**
	 * Only the first character changes, in the device locale; null and blank input come back
	 * unchanged, and text starting with a space keeps that space first.
	 */
	public static String upperCaseFirstLetter(String string) {
		if (!isStringValid(string)) {
			return string;
		}
		return string.substring(0, 1).toUpperCase(Locale.getDefault()) + string.substring(1);
	}

	public static String stripHTMLTags(String html) {
		if (html == null) {
			return null;
		}
		// Html.fromHtml removes the tags and decodes entities; non-breaking spaces then become
		// plain spaces, and the object replacement characters that fromHtml puts where images were
		// are removed before trimming.
		return Html.fromHtml(html).toString().replace('\u00A0', ' ').replace("\uFFFC", "").trim();
	}

	public static String retrieveStringValueFromJsonObject(JSONObject jsonObject, String key, String defaultValue) {
		// has() alone is not enough: a key holding JSON null would come back from optString as the
		// text "null", so isNull sends it to the default as well.
		if (jsonObject == null || !jsonObject.has(key) || jsonObject.isNull(key)) {
			return defaultValue;
		}
		// Non-string values are returned as text, so a number 12 comes back as "12".
		return jsonObject.optString(key, defaultValue);
	}

	// Reads the whole stream as UTF-8 text, then closes it
	public static String getTextFromStream(InputStream inputStream) {
		if (inputStream == null) {
			return null;
		}
		// Bytes are gathered first and decoded once at the end, so a multi-byte UTF-8 character
		// split across two 8192-byte reads still decodes correctly.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		try {
			int read;
			while ((read = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// A read failure returns null, the same answer as a null stream.
			GBLog.e(TAG, "Impossible to read the stream", e);
			return null;
		} finally {
			// The stream is closed on every path, including after a failed read; a failing close
			// is only logged and leaves the result as it was.
			try {
				inputStream.close();
			} catch (IOException e) {
				GBLog.w(TAG, e.getMessage());
			}
		}
	}

	// key1=value1&key2=value2, keys and values url-encoded
	public static String getParamsToString(Map<String, String> params) {
		// Pairs follow the map's iteration order, and URLEncoder writes spaces as +; a null value
		// leaves nothing after its =, so {a=1, b=null} gives a=1&b= while a null map gives "".
		StringBuilder builder = new StringBuilder();
		if (params == null) {
			return "";
		}
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (builder.length() > 0) {
					builder.append('&');
				}
				builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
				builder.append('=');
				builder.append(entry.getValue() != null ? URLEncoder.encode(entry.getValue(), "UTF-8") : "");
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is guaranteed by Java, so this branch should not run; if it did, the
			// pairs built so far would be returned.
			GBLog.e(TAG, e.getMessage(), e);
		}
		return builder.toString();
	}

	public static JSONObject convertMapToJson(Map<String, String> map) {
		// A null map gives an empty object, not null.
		JSONObject json = new JSONObject();
		if (map == null) {
			return json;
		}
		try {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				// org.json's put removes the key when the value is null, so such entries are
				// absent from the result; a null key makes put throw, and the catch keeps the
				// entries already added.
				json.put(entry.getKey(), entry.getValue());
			}
		} catch (Exception e) {
			GBLog.e(TAG, e.getMessage(), e);
		}
		return json;
	}

	////////////////////////////////////////////////////////////////////
	// ========== DATES ==========
	////////////////////////////////////////////////////////////////////

	/**
	 * Formats an ISO 8601 date (as sent by the servers) with the given output pattern, in the device's time zone.
	 * @return the formatted date, or the date as given if it can't be read
	 */
	public static String getFormattedDate(String outputFormat, String isoDate) {
		// Unreadable or blank input is handed back as it came, null included, instead of text in
		// the output pattern.
		Date date = parseIsoDate(isoDate);
		if (date == null) {
			return isoDate;
		}
		// Output uses the device's default locale and time zone: 2021-03-04T10:20:30Z with pattern
		// dd/MM/yyyy HH:mm in a UTC+1 zone gives 04/03/2021 11:20.
		return new SimpleDateFormat(outputFormat, Locale.getDefault()).format(date);
	}

	/**
	 * Splits the text with ISO_DATE_PATTERN, normalizes the time and offset parts, then parses
	 * with a fixed pattern in Locale.US so digits read the same on every device; fractional
	 * seconds are matched but dropped.
	 */
	private static Date parseIsoDate(String isoDate) {
		if (!isStringValid(isoDate)) {
			return null;
		}
		// Trimmed first because the pattern is anchored at both ends.
		Matcher matcher = ISO_DATE_PATTERN.matcher(isoDate.trim());
		if (!matcher.matches()) {
			return null;
		}
		String day = matcher.group(1);
		String time = matcher.group(2);
		String zone = matcher.group(3);
		try {
			if (time == null) {
				// A date alone is read as midnight at the start of that day in the device's time
				// zone.
				return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day);
			}
			// Times without seconds are padded, so 10:20 becomes 10:20:00 and one parse pattern
			// serves both forms.
			if (time.length() == 5) {
				time += ":00";
			}
			if (zone == null) {
				// No offset: a local time
				return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(day + "T" + time);
			}
			// The Z pattern letter reads offsets like +0100, so Z becomes +0000 and +01:00 loses
			// its colon: 2021-03-04T10:20:30.123+01:00 is parsed as 2021-03-04T10:20:30+0100.
			zone = "Z".equals(zone) ? "+0000" : zone.replace(":", "");
			return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(day + "T" + time + zone);
		} catch (ParseException e) {
			// A parse failure is logged and becomes null, which getFormattedDate answers with the
			// raw text.
			GBLog.w(TAG, e.getMessage());
			return null;
		}
	}

	////////////////////////////////////////////////////////////////////
	// ========== HTML & WEB ==========
	////////////////////////////////////////////////////////////////////

	// CSS declarations for a font: family, size, color and alignment
	public static String fontCss(GBSettingsFont font, String align) {
		// Unpacks a settings font into the four-argument form; font must not be null.
		return fontCss(font.getFontType(), font.getSize(), font.getColor(), align);
	}

	/**
	 * Each declaration ends with a semicolon and a newline so the result fits inside a CSS rule
	 * body; family and alignment are skipped when blank and size when zero or negative, but color
	 * is always written, so (null, 16, color, "") gives only the font-size and color lines.
	 */
	public static String fontCss(String fontType, int size, int color, String align) {
		StringBuilder css = new StringBuilder();
		if (isStringValid(fontType)) {
			css.append("font-family: '").append(fontType).append("';\n");
		}
		if (size > 0) {
			css.append("font-size: ").append(size).append("px;\n");
		}
		css.append("color: ").append(UiUtils.colorForCss(color)).append(";\n");
		if (isStringValid(align)) {
			css.append("text-align: ").append(align).append(";\n");
		}
		return css.toString();
	}

	// The @font-face rule of a downloadable font, empty if the font has no url
	public static String fontFaceCss(String fontType, String url) {
		if (!isStringValid(fontType) || !isStringValid(url)) {
			return "";
		}
		// The family name here must match the one passed to fontCss for those declarations to use
		// the downloaded face.
		return "@font-face {\nfont-family: '" + fontType + "';\nsrc: url('" + url + "');\n}";
	}

	public static String getLTRBlockquoteFormat() {
		// Left border and left padding for left-to-right text; the right-to-left variant mirrors
		// both sides.
		return "margin: 0 0 0 0;\npadding: 0 0 0 10px;\nborder-left: 3px solid " + UiUtils.colorForCss(Color.LTGRAY) + ";";
	}

	public static String getRTLBlockquoteFormat() {
		return "margin: 0 0 0 0;\npadding: 0 10px 0 0;\nborder-right: 3px solid " + UiUtils.colorForCss(Color.LTGRAY) + ";";
	}

	// Resizes the page's iframes (embedded videos) to the page's width, keeping their ratio (16:9 by default)
	public static void handleDetailIframes(WebView webView, String sectionId) {
		if (webView == null) {
			return;
		}
		// A javascript: URL runs the script in the loaded page without navigating away; a parent
		// with zero width falls back to the body's width, and a frame lacking width or height
		// attributes gets the 9:16 ratio, so a 360px-wide parent gives a 203px-high frame.
		webView.loadUrl("javascript:(function() {"
				+ "var frames = document.getElementsByTagName('iframe');"
				+ "for (var i = 0; i < frames.length; i++) {"
				+ "var f = frames[i];"
				+ "var w = parseInt(f.getAttribute('width')), h = parseInt(f.getAttribute('height'));"
				+ "var ratio = (w > 0 && h > 0) ? h / w : 9 / 16;"
				+ "var width = f.parentNode.clientWidth || document.body.clientWidth;"
				+ "f.style.width = width + 'px';"
				+ "f.style.height = Math.round(width * ratio) + 'px';"
				+ "}"
				+ "})()");
	}

	public static String getYoutubeIdFromUrl(String url) {
		if (!isStringValid(url)) {
			return null;
		}
		Matcher matcher = YOUTUBE_ID_PATTERN.matcher(url.trim());
		return matcher.find() ? matcher.group(1) : null;
	}

	////////////////////////////////////////////////////////////////////
	// ========== DEVICE ==========
	////////////////////////////////////////////////////////////////////

	public static boolean hasLollipop_API21() {
		// Compares the running SDK level with API 21; the next method does the same with API 23.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public static boolean hasMarshmallow_API23() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	// A short vibration (needs android.permission.VIBRATE)
	@SuppressWarnings("deprecation")
	public static void doVibration() {
		// Uses the application context, so no activity is needed; devices without a vibrator
		// return early.
		Vibrator vibrator = (Vibrator) GBApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator == null || !vibrator.hasVibrator()) {
			return;
		}
		// VibrationEffect exists from API 26 on; older versions use the deprecated duration
		// overload, which the SuppressWarnings annotation covers.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			vibrator.vibrate(VibrationEffect.createOneShot(VIBRATION_DURATION_MS, VibrationEffect.DEFAULT_AMPLITUDE));
		} else {
			vibrator.vibrate(VIBRATION_DURATION_MS);
		}
	}

	////////////////////////////////////////////////////////////////////
	// ========== DATE PICKER ==========
	////////////////////////////////////////////////////////////////////

	public static class GBDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

		/**
		 * Receives the picked day as a Calendar at midnight, with every other field cleared.
		 */
		public interface OnDateListener {
			void onDateSet(Calendar calendar);
		}

		/**
		 * Set only by the two-argument constructor, so a fragment rebuilt through the empty
		 * constructor has none and onCreate closes it.
		 */
		private OnDateListener mListener;
		/**
		 * Day shown when the dialog opens; null means today.
		 */
		private Calendar mInitialCalendar;
		/**
		 * Latest selectable day, read only in onCreateDialog, so it must be set before the dialog
		 * is created; null leaves no limit.
		 */
		private Calendar mMaxCalendar;

		// Used by the FragmentManager when it recreates the dialog
		public GBDatePickerFragment() {
		}

		/**
		 * Listener and initial day live in fields, not in fragment arguments, so neither survives
		 * a recreation.
		 */
		public GBDatePickerFragment(OnDateListener listener, Calendar initialCalendar) {
			mListener = listener;
			mInitialCalendar = initialCalendar;
		}

		public void setMaxCalendar(Calendar maxCalendar) {
			mMaxCalendar = maxCalendar;
		}

		// Recreated by the FragmentManager (a rotation) without its listener: closed, as the date chosen would go nowhere
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (mListener == null) {
				// Turning showsDialog off keeps the fragment from building and showing a dialog in
				// this start, and dismissAllowingStateLoss removes it even after state was saved.
				setShowsDialog(false);
				dismissAllowingStateLoss();
			}
		}

		@NonNull
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The caller's calendar is only read, never changed.
			Calendar calendar = mInitialCalendar != null ? mInitialCalendar : Calendar.getInstance();
			DatePickerDialog dialog = new DatePickerDialog(requireContext(), this,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			if (mMaxCalendar != null) {
				// setMaxDate takes milliseconds, so the time of day in mMaxCalendar is part of the
				// bound.
				dialog.getDatePicker().setMaxDate(mMaxCalendar.getTimeInMillis());
			}
			return dialog;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			if (mListener != null) {
				Calendar calendar = Calendar.getInstance();
				// clear() resets every field before set, so the result is midnight of the chosen
				// day with no hour or milliseconds left from now; month stays 0-based as
				// DatePicker gives it, so May arrives as 4.
				calendar.clear();
				calendar.set(year, month, dayOfMonth);
				mListener.onDateSet(calendar);
			}
		}
	}
}
