/*
 * Keeps up to ten recent search strings per search section, newest first. Each section's list is
 * stored as a JSON array string under the section id as key. getListRecentSearchs parses it into a
 * new list; putSearch and removeSearch read that list, change it and write it back whole through
 * save.
 */
package com.obvizo.v2.core.searchv4.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

// The recent searches of each search section, the latest first, kept in the preferences
public class RecentSearchManager {

	private static final String TAG = RecentSearchManager.class.getSimpleName();

	private static final String PREFERENCES_NAME = "recent_searches";

	private static final int MAX_RECENT_SEARCHES = 10;

	private static RecentSearchManager instance = null;

	public static synchronized RecentSearchManager getInstance() {
		if (instance == null) {
			instance = new RecentSearchManager();
		}
		return instance;
	}

	private RecentSearchManager() {
	}

	private SharedPreferences getPreferences() {
		return GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public List<String> getListRecentSearchs(String sectionId) {
		List<String> searches = new ArrayList<String>();
		// A section with nothing stored yields an empty list.
		String saved = getPreferences().getString(sectionId, null);
		if (saved != null) {
			try {
				JSONArray array = new JSONArray(saved);
				for (int i = 0; i < array.length(); i++) {
					searches.add(array.getString(i));
				}
			} catch (JSONException e) {
				// Entries read before the error stay in the result; text that cannot be parsed at
				// all gives an empty list.
				GBLog.e(TAG, e.getMessage(), e);
			}
		}
		return searches;
	}

	// Puts the search first, once, keeping the last MAX_RECENT_SEARCHES
	public void putSearch(String sectionId, String search) {
		// Null, empty and blank searches are not recorded.
		if (search == null || search.trim().isEmpty()) {
			return;
		}
		String text = search.trim();
		List<String> searches = getListRecentSearchs(sectionId);
		// Removes an exact, case-sensitive earlier copy so the search moves to the front instead
		// of appearing twice; "shoes" searched again becomes first.
		searches.remove(text);
		searches.add(0, text);
		// With ten stored, adding a new search drops the oldest, the last entry.
		while (searches.size() > MAX_RECENT_SEARCHES) {
			searches.remove(searches.size() - 1);
		}
		save(sectionId, searches);
	}

	public void removeSearch(String sectionId, String search) {
		List<String> searches = getListRecentSearchs(sectionId);
		// The search is not trimmed here, so it must match the stored trimmed text; nothing is
		// written when it is not found.
		if (searches.remove(search)) {
			save(sectionId, searches);
		}
	}

	private void save(String sectionId, List<String> searches) {
		getPreferences().edit().putString(sectionId, new JSONArray(searches).toString()).apply();
	}
}
