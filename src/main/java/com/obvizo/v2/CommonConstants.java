package com.obvizo.v2;

public class CommonConstants {

	// Hosts of the app's web pages: the payment pages end on "<domain>/payment"
	public static final String APP_DOMAIN = "shopservice.example";
	public static final String SECONDARY_APP_DOMAIN = "store.backend.example";

	// Prefix of the app's own links, e.g. "fosodexo://section=<id>"
	public static final String DEEP_LINKING_CUSTOM_SCHEME = "fosodexo://";

	// Name of the SharedPreferences holding the stats and push data (device token...)
	public static final String STAT_SHARED_PREFERENCES = "stat_shared_preferences";

	// Pattern of a date shown as text, e.g. "12 March 2024"
	public static final String DATE_OUTPUT_FORMATTER_GB_DATETXT4 = "d MMMM yyyy";

	// The width an image is shown at, relative to the screen
	public enum ImageSize {
		ORIGINAL,
		FULLSCREEN_WIDTH,
		HALFSCREEN_WIDTH,
		QUARTERSCREEN_WIDTH
	}
}
