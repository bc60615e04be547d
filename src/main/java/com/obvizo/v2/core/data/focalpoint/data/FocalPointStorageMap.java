/*
 * Records which image ids have been stored and which stored image data each id resolves to, and
 * saves and restores that state as a JSON object. mapModelImages maps every added id to its
 * canonical source id, or to itself when it has none. listImageIds holds only ids stored with
 * their own data, and getNotUsedImageIds compares the two to find data that no mapping references.
 */
package com.obvizo.v2.core.data.focalpoint.data;

import com.obvizo.v2.core.common.utils.GBLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class FocalPointStorageMap {
	private static final String TAG = FocalPointStorageMap.class.getSimpleName();

	/**
	 * Mapa con correlacion e <id del model> : <id de la imagen>
	 */
	private Map<String, String> mapModelImages = new HashMap<String, String>();

	/**
	 * Lista de imagenes originales (con datos de imagen guardados)
	 */
	private Set<String> listImageIds = new HashSet<String>();

	/**
	 * Both keys must be present when jsonObject is not null: optJSONObject and optJSONArray return
	 * null for a missing key, and the loops dereference the result.
	 */
	public FocalPointStorageMap(JSONObject jsonObject) {
		if (jsonObject != null) {
			JSONObject jMapModelImages = jsonObject.optJSONObject("mapModelImages");

			mapModelImages = new HashMap<String, String>();
			Iterator<String> it = jMapModelImages.keys();

			while (it.hasNext()) {
				String km = it.next();
				mapModelImages.put(km, jMapModelImages.optString(km));
			}

			JSONArray jList = jsonObject.optJSONArray("listImageids");
			for (int i = 0; i < jList.length(); i++) {
				String sp = jList.optString(i);
				listImageIds.add(sp);
			}
		}
	}

	public FocalPointStorageMap() {
	}

	public void addImageModel(GBFocalPointImage model) {
		// Image "b" with canonical source "a" maps b to a and leaves the list alone; image "a"
		// with no source maps a to a and adds a to the list.
		this.mapModelImages.put(model.getId(), model.hasCanonicalSourceID() ? model.getCanonicalSourceId() : model.getId());

		if (!model.hasCanonicalSourceID()) {
			this.listImageIds.add(model.getId());
		}
	}

	/**
	 * The id stays in listImageIds, so its data counts as unused only once no mapping points to
	 * it; removeImageDataFromList drops it from the list.
	 */
	public void removeImageModel(String imageId) {
		this.mapModelImages.remove(imageId);
	}

	public void removeImageDataFromList(String imageId) {
		this.listImageIds.remove(imageId);
	}

	public List<String> getNotUsedImageIds() {
		// Example: list {a, c} with map {b: a} returns [c], because a is still referenced through
		// b.
		Set<String> vset = new HashSet<String>(this.mapModelImages.values());

		List<String> ret = new ArrayList<String>();
		for (String imgId : this.listImageIds) {
			if (!vset.contains(imgId)) {
				ret.add(imgId);
			}
		}

		return ret;
	}

	public void removeNotUsedImagesIds(Set<String> setImagesIds) {
		// The key set is copied so entries can be removed while iterating without a
		// ConcurrentModificationException.
		for (String imgId : new ArrayList<String>(this.mapModelImages.keySet())) {
			if (!setImagesIds.contains(imgId)) {
				removeImageModel(imgId);
			}
		}
	}

	/**
	 * Also true for ids that only point at a canonical source and have no data of their own.
	 */
	public boolean isImageIdLoaded(String imgid) {
		return this.mapModelImages.containsKey(imgid);
	}

	public JSONObject exportToJsonObject() {
		JSONObject jStorage = new JSONObject();

		try {
			JSONObject jMapModelImages = new JSONObject();
			for (String km : this.mapModelImages.keySet()) {
				jMapModelImages.put(km, mapModelImages.get(km));
			}

			jStorage.put("mapModelImages", jMapModelImages);
		} catch (Exception e) {
			GBLog.e(TAG, e.getMessage(), e);
		}

		// Each section has its own try, so a failure exporting the map still exports the list.
		try {
			JSONArray jList = new JSONArray();
			for (String imgId : this.listImageIds) {
				jList.put(imgId);
			}

			// The key spelling "listImageids" must match the one the constructor reads.
			jStorage.put("listImageids", jList);
		} catch (Exception e) {
			GBLog.e(TAG, e.getMessage(), e);
		}

		return jStorage;
	}
}
