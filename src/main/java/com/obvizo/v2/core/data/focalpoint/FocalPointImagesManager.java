/*
 * Keeps focal point images as records in a disk cache and as cropped bitmaps in a shared memory
 * cache, behind a lazily created singleton. Records arrive by two routes: fetchSettingsImageIds
 * asks the disk cache which ids from the settings still need loading and fetches only those
 * through FocalPointAPIManager, while preloadFromJsondata parses an already downloaded JSON
 * string. Both routes end in saveImageData. getFocalPointBitmap reads the memory cache first, and
 * otherwise decodes the stored base64 data, crops it around the focal point and caches the result.
 */
package com.obvizo.v2.core.data.focalpoint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.BitmapCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.focalpoint.data.GBFocalPointImage;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class FocalPointImagesManager {

	private static final String TAG = FocalPointImagesManager.class.getSimpleName();

	private static FocalPointImagesManager instance = null;

	// Registro de imagenes descargadas en el almacenamiento interno
	private FocalPointImagesDiskCache diskCache = new FocalPointImagesDiskCache(GBApplication.getSandboxDirPrefix() + "focalimages");

	/**
	 * This is the cache held by DataManager, so these crops share space with other bitmaps kept
	 * there.
	 */
	private BitmapCache memCache = DataManager.instance().getBitmapCache();

	/**
	 * Returns an instance of this class.
	 */
	public static FocalPointImagesManager getInstance() {
		if (instance == null) {
			instance = new FocalPointImagesManager();
		}
		return instance;
	}

	private FocalPointImagesManager() {
	}

	public void fetchSettingsImageIds(JsonNode settings) {
		try {
			// A missing idWebzine falls back to "0".
			String webzineId = Settings.getString(settings, "idWebzine", "0");
			Set<String> focalPointImagesIds = Settings.getFocalPointImageIdsFromJson(settings);

			Set<String> focalPointImagesToUpdate = diskCache.filterListImagesToLoad(focalPointImagesIds);

			// When the disk cache already holds every id, no network request is made.
			if (!focalPointImagesToUpdate.isEmpty()) {
				preLoadImagesData(webzineId, new ArrayList<String>(focalPointImagesToUpdate));
			}

		} catch (Exception e) {
			GBLog.e(TAG, e.getMessage(), e);
		}
	}

	public void preloadFromJsondata(String jsonWithImagesData) {
		GBLog.d(TAG, "preloadFromJsondata: " + jsonWithImagesData);
		if (Utils.isStringValid(jsonWithImagesData)) {
			try {
				JSONArray array = new JSONArray(jsonWithImagesData);

				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						// The catch sits outside the loop, so an exception on one element keeps
						// the elements already saved and skips all later ones.
						GBFocalPointImage fpImage = new GBFocalPointImage(array.optJSONObject(i));
						saveImageData(fpImage);
					}
				}
			} catch (Exception e) {
				GBLog.e(TAG, e.getMessage(), e);
			}
		}
	}

	/**
	 * Precarga la data desde la red. Saves the data to file, the image data goes in base64 format. @param imagesIds List of ids to download
	 */
	private void preLoadImagesData(String webzineId, List<String> imagesIds) {
		// async is false, so the fetch and every save finish on the calling thread before this
		// returns.
		FocalPointAPIManager.getImagesWithData(webzineId, false, imagesIds, new FocalPointAPIManager.ApiRequestListener<List<GBFocalPointImage>>() {
			@Override
			public void onRequestResponse(List<GBFocalPointImage> response) {
				if (response != null && !response.isEmpty()) {
					for (GBFocalPointImage gbFPImage : response) {
						saveImageData(gbFPImage);
					}
				}
			}
		});
	}

	private void saveImageData(GBFocalPointImage gbFPImage) {
		diskCache.saveGBFocalPointImage(gbFPImage);
	}

	public GBFocalPointImage getFocalPointImage(String imageId, boolean withData) {
		return diskCache.getFocalPointImageByImageId(imageId, withData);
	}

	public Bitmap getFocalPointBitmap(String imageId, int width, int height) {
		// The lookup key includes width and height, so one image cropped to two sizes is decoded
		// and cached twice.
		Bitmap toReturn = memCache.getBitmapFromMemCache(imageId, width, height);

		if (toReturn == null) {
			GBFocalPointImage gbFPImage = getFocalPointImage(imageId, true);

			if (gbFPImage != null && Utils.isStringValid(gbFPImage.getImageData())) {
				byte[] data = Base64.decode(gbFPImage.getImageData(), Base64.DEFAULT);

				Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);

				// A non-positive size falls back to the decoded size: width 0 on an 800x600 image
				// gives width 800. The crop is then cached under 800, not 0, so a later call with
				// 0 misses this cache lookup and decodes again.
				if (width <= 0) {
					width = bmp.getWidth();
				}
				if (height <= 0) {
					height = bmp.getHeight();
				}

				Bitmap out = UiUtils.cropAnchorBitmap(bmp, gbFPImage.getFocalPointXPercent(), gbFPImage.getFocalPointYPercent(), width, height);

				// A null crop is not cached and the method returns null; it also returns null when
				// there is no record or no image data.
				if (out != null) {
					memCache.addBitmapToCache(imageId, out, width, height);
					toReturn = out;
				}
			}
		}

		return toReturn;
	}

	/**
	 * The next getInstance builds a new manager, which creates a new disk cache object and fetches
	 * the memory cache again from DataManager.
	 */
	public static void reset() {
		instance = null;
	}
}
