package com.obvizo.v2.core.common.utils.network;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONObject;

// The answer of a request of AuthJWTRequests: its HTTP code and its JSON object body (null when the body is not one)
public class HttpResultAuth {

	private static final String TAG = HttpResultAuth.class.getSimpleName();

	private final int mHttpCode;
	private JSONObject mJsonBody;

	HttpResultAuth(HttpResult result) {
		mHttpCode = result.getHTTPCode();
		String body = Utils.getTextFromStream(result.getDownloadStream());
		if (Utils.isStringValid(body)) {
			try {
				mJsonBody = new JSONObject(body);
			} catch (Exception e) {
				GBLog.w(TAG, "Not a JSON object: " + body);
			}
		}
	}

	public boolean is2XX() {
		return mHttpCode >= 200 && mHttpCode < 300;
	}

	public JSONObject getJsonBody() {
		return mJsonBody;
	}
}
