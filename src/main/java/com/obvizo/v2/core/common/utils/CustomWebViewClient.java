package com.obvizo.v2.core.common.utils;

import android.webkit.WebViewClient;

// The base of the app's web view clients; the screens override what they handle
public class CustomWebViewClient extends WebViewClient {

	public CustomWebViewClient() {
		super();
	}
}
