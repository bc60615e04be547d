/*
 * Fetches focal point image records, including their image data, from a remote endpoint for a
 * webzine and a list of image ids, and hands the parsed list to a listener. getImagesWithData
 * builds the URL, then runs getImagesWithDataFromAPI either on the shared thread pool or on the
 * calling thread. The listener receives a list in either mode, and it is empty when the reply is
 * not 2XX or cannot be parsed.
 */
package com.obvizo.v2.core.data.focalpoint;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.focalpoint.data.GBFocalPointImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FocalPointAPIManager {
	private static final String TAG = FocalPointAPIManager.class.getSimpleName();

	private static String getBaseUrl(String webzineId) {
		return "https://images.api.example/focalpoint/image/v1/front/[WEBZINE]".replace("[WEBZINE]", webzineId);
	}

	/**
	 * Ids are joined with commas, so ["a","b"] gives "/images/a,b/with_data/" after the base URL;
	 * a null or empty list leaves the segment empty, as "/images//with_data/".
	 */
	private static String getImagesWithdataUrl(String webzineId, List<String> imagesIds) {
		final String IMAGES_PATTERN = "/images/[IMAGES]/with_data/";

		StringBuilder idsSb = new StringBuilder();
		if (imagesIds != null) {
			for (String id : imagesIds) {
				if (idsSb.length() > 0) {
					idsSb.append(",");
				}
				idsSb.append(id);
			}
		}
		return getBaseUrl(webzineId) + IMAGES_PATTERN.replace("[IMAGES]", idsSb.toString());
	}

	public static interface ApiRequestListener<T> {
		public void onRequestResponse(T response);
	}

	/**
	 * With async true the listener runs on a pool thread and this returns at once; with async
	 * false the caller blocks until the reply is parsed. The listener is dereferenced in both
	 * branches, so it must not be null.
	 */
	public static void getImagesWithData(String webzineId,
			boolean async,
			List<String> imagesIds,
			ApiRequestListener<List<GBFocalPointImage>> listener) {
		final String urlStr = getImagesWithdataUrl(webzineId, imagesIds);

		if (async) {
			GBThreadPoolExecutor.instance().execute(new Runnable() {
				@Override
				public void run() {
					listener.onRequestResponse(getImagesWithDataFromAPI(urlStr));
				}
			});
		} else {
			listener.onRequestResponse(getImagesWithDataFromAPI(urlStr));
		}
	}

	private static List<GBFocalPointImage> getImagesWithDataFromAPI(String url) {
		List<GBFocalPointImage> toReturn = new ArrayList<GBFocalPointImage>();

		HttpResult result = GBNetworkManager.instance().get(url, null);
		// A non-2XX reply yields an empty list rather than null, so listeners need no null check
		// on this path.
		if (!result.is2XX()) {
			return toReturn;
		}

		JSONArray array = null;
		try {
			array = new JSONArray(Utils.getTextFromStream(result.getDownloadStream()));
		} catch (Exception e) {
			// A parse failure is logged and leaves array null, which also ends in an empty list.
			GBLog.e(TAG, e.getMessage(), e);
		}

		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				// Entries that are not JSON objects come back null from optJSONObject and are
				// skipped instead of failing the whole list.
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					toReturn.add(new GBFocalPointImage(obj));
				}
			}
		}

		return toReturn;
	}
}
