package com.obvizo.v2.core.common.utils;

import android.webkit.WebChromeClient;

// The base of the app's web chrome clients
public class CustomWebChromeClient extends WebChromeClient {

	public CustomWebChromeClient() {
		super();
	}
}
