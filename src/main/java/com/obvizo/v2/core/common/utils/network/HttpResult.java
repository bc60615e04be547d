package com.obvizo.v2.core.common.utils.network;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

// The answer of a request of GBNetworkManager: its HTTP code (-1 when no answer came) and its body
public class HttpResult {

	private final int mHttpCode;
	private final byte[] mBody;

	HttpResult(int httpCode, byte[] body) {
		mHttpCode = httpCode;
		mBody = body;
	}

	public boolean is2XX() {
		return mHttpCode >= 200 && mHttpCode < 300;
	}

	public int getHTTPCode() {
		return mHttpCode;
	}

	// The body, read from its start at each call; null when no answer came
	public InputStream getDownloadStream() {
		return mBody != null ? new ByteArrayInputStream(mBody) : null;
	}
}
