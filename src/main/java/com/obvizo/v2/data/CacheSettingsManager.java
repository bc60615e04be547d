package com.obvizo.v2.data;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Keeps in memory the design nodes already found in the settings, by key
public class CacheSettingsManager {

	private static CacheSettingsManager sInstance;

	private final Map<String, JsonNode> mCache = new ConcurrentHashMap<>();

	public static synchronized CacheSettingsManager getInstance() {
		if (sInstance == null) {
			sInstance = new CacheSettingsManager();
		}
		return sInstance;
	}

	private CacheSettingsManager() {
	}

	// null when the key is not cached
	public JsonNode getCacheKeyNode(String key) {
		return key == null ? null : mCache.get(key);
	}

	public void putJsonNodeOnCache(String key, JsonNode node) {
		if (key != null && node != null) {
			mCache.put(key, node);
		}
	}
}
