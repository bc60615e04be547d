/*
 * Caches focal-point image records on disk as JSON text files keyed by image id. Image data goes
 * in a separate file unless the record names a canonical source, whose data it borrows on load. A
 * storage map is loaded once in the constructor and rewritten to its own file after each
 * successful save or filter. filterListImagesToLoad takes the full set of wanted ids, deletes the
 * data files of unused ones, and returns the ids not yet loaded.
 */
package com.obvizo.v2.core.data.focalpoint;

import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.focalpoint.data.FocalPointStorageMap;
import com.obvizo.v2.core.data.focalpoint.data.GBFocalPointImage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class FocalPointImagesDiskCache extends DiskCache {
	private static final String TAG = FocalPointImagesDiskCache.class.getSimpleName();

	private static final String FP_FILE_EXTENSION = ".focalpoint";

	private static final String IMAGE_FILE_EXTENSION = ".image";

	private static final String FOCALPOINT_STORAGE_FILENAME = "focalpointstorage.map";

	private FocalPointStorageMap focalPointStorageMap;

	public FocalPointImagesDiskCache(String filePath) {
		super(filePath);

		loadFocalPointStorageMap();
	}

	public GBFocalPointImage getFocalPointImageByImageId(String imageId, boolean loadImageData) {
		String jStr = getText(imageId + FP_FILE_EXTENSION);

		GBFocalPointImage toReturn = null;

		if (Utils.isStringValid(jStr)) {
			try {
				JSONObject obj = new JSONObject(jStr);
				toReturn = new GBFocalPointImage(obj);

				if (loadImageData) {
					if (toReturn.hasCanonicalSourceID()) {
						// Follows the canonical-source chain recursively. If the source record is
						// missing, the call returns null and the exception is caught below, so the
						// record comes back without image data.
						toReturn.setImageData(getFocalPointImageByImageId(toReturn.getCanonicalSourceId(), true).getImageData());
					} else {
						toReturn.setImageData(getImageDataByImageId(imageId));
					}
				}
			} catch (Exception e) {
				GBLog.e(TAG, e.getMessage(), e);
			}
		}

		return toReturn;
	}

	private String getImageDataByImageId(String imageId) {
		return getText(imageId + IMAGE_FILE_EXTENSION);
	}

	public boolean saveGBFocalPointImage(GBFocalPointImage gbFPImage) {
		boolean savedObj = saveText(gbFPImage.getJsonString(), gbFPImage.getId() + FP_FILE_EXTENSION);
		// Starts equal to savedObj so that a record needing no data file (canonical source or
		// empty data) counts as saved once its JSON is written.
		boolean savedImage = savedObj;

		if (savedImage && !gbFPImage.hasCanonicalSourceID() && Utils.isStringValid(gbFPImage.getImageData())) {
			savedImage = saveText(gbFPImage.getImageData(), gbFPImage.getId() + IMAGE_FILE_EXTENSION);
		}

		if (savedImage && savedObj) {
			addFocalPointImageRegister(gbFPImage);
		} else {
			// On failure, removes the JSON file and, for records without a canonical source, the
			// data file, so no half-written pair is left behind.
			deleteFile(gbFPImage.getId() + FP_FILE_EXTENSION, false);
			if (!gbFPImage.hasCanonicalSourceID()) {
				deleteFile(gbFPImage.getId() + IMAGE_FILE_EXTENSION, false);
			}
		}

		return savedObj && savedImage;
	}

	private void loadFocalPointStorageMap() {
		String jStr = getText(FOCALPOINT_STORAGE_FILENAME);

		if (Utils.isStringValid(jStr)) {
			try {
				this.focalPointStorageMap = new FocalPointStorageMap(new JSONObject(jStr));
			} catch (Exception e) {
				GBLog.e(TAG, e.getMessage(), e);
				// An unreadable map file falls back to an empty map rather than failing
				// construction.
				this.focalPointStorageMap = new FocalPointStorageMap();
			}
		} else {
			this.focalPointStorageMap = new FocalPointStorageMap();
		}
	}

	private void addFocalPointImageRegister(GBFocalPointImage gbFPImage) {
		this.focalPointStorageMap.addImageModel(gbFPImage);
		saveStorageMap();
	}

	private void saveStorageMap() {
		saveText(focalPointStorageMap.exportToJsonObject().toString(), FOCALPOINT_STORAGE_FILENAME);
	}

	public Set<String> filterListImagesToLoad(Set<String> setImagesIds) {
		focalPointStorageMap.removeNotUsedImagesIds(setImagesIds);

		List<String> lToUncode = focalPointStorageMap.getNotUsedImageIds();
		if (lToUncode != null) {
			for (String imgId : lToUncode) {
				// Removes only the data file and its map entry; the JSON record file stays.
				deleteImageDataFile(imgId);
			}
		}
		saveStorageMap();

		// Holds wanted ids the map does not report as loaded, e.g. wanted {a, b} with only a
		// loaded gives {b}.
		Set<String> ret = new HashSet<String>();
		for (String imgId : new ArrayList<String>(setImagesIds)) {
			if (!this.focalPointStorageMap.isImageIdLoaded(imgId)) {
				ret.add(imgId);
			}
		}

		return ret;
	}

	private void deleteImageDataFile(String imgId) {
		deleteFile(imgId + IMAGE_FILE_EXTENSION, false);

		this.focalPointStorageMap.removeImageDataFromList(imgId);
	}
}
