/*
 * Keeps the filter state for one section, seeded from the section's configured criteria in
 * Settings. The constructor builds empty selection lists, a default sort and a price range.
 * toQParamsString walks the criteria again, grouped by type, to build query parameters.
 * getFiltersCount counts the selected values plus each price bound that differs from its
 * configured value.
 */
package com.obvizo.v2.core.commerce.data.requests.data;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommerceFilters {

	private String mSectionId;
	private String[] sortings;
	private String sort;
	private String maxPrice;
	private String minPrice;
	private String originalMaxPrice;
	private String originalMinPrice;
	/**
	 * Keyed by criterion id; only TAG, COLLECTION and OPTIONS criteria get an entry.
	 */
	private Map<String, List<String>> activeOptions;

	public CommerceFilters(String sectionId) {
		mSectionId = sectionId;
		initFilters();
	}

	private void initFilters() {
		activeOptions = new HashMap<>();
		for (String criterionId : Settings.getGbsettingsSectionsFiltersCriteriaOrder(mSectionId)) {
			SettingsConstants.FilterType type = Settings.getGbsettingsSectionsFiltersCriteriaType(mSectionId, criterionId);

			// Criterion types not listed here leave no state.
			switch (type) {
				case TAG:
				case COLLECTION:
				case OPTIONS:
					activeOptions.put(criterionId, new ArrayList<String>());
					break;

				case SORT:
					sortings = Settings.getGbsettingsSectionsFiltersCriteriaDisplayedSortings(mSectionId, criterionId);
					// The first displayed sorting is the default; with none configured it falls
					// back to "LAST_ADDED".
					sort = (sortings != null && sortings.length > 0) ? sortings[0] : "LAST_ADDED";
					break;

				case PRICE:
					// Original bounds are kept so getFiltersCount can tell whether the range was
					// changed.
					originalMaxPrice = maxPrice = Settings.getGbsettingsSectionsFiltersCriteriaHighvalue(mSectionId, criterionId);
					originalMinPrice = minPrice = Settings.getGbsettingsSectionsFiltersCriteriaLowvalue(mSectionId, criterionId);
					break;
			}
		}
	}

	public Map<String, String> toQParamsString() {
		Map<String, String> qParams = new HashMap<>();
		StringBuilder stringValue = new StringBuilder();

		for (String criterionId : Settings.getGbsettingsSectionsFiltersCriteriaOrder(mSectionId)) {
			SettingsConstants.FilterType type = Settings.getGbsettingsSectionsFiltersCriteriaType(mSectionId, criterionId);

			if (type == SettingsConstants.FilterType.COLLECTION) {
				// Values from all collection criteria join into one string, the first bare and
				// each later one prefixed with "&collection=", so a and b give "a&collection=b"
				// under key "collection".
				for (String item : activeOptions.get(criterionId)) {
					if (stringValue.length() == 0) {
						stringValue.append(item);
					}
					else {
						stringValue.append('&')
								   .append("collection")
								   .append('=')
								   .append(item);
					}
				}
			}
		}
		if (!stringValue.toString().isEmpty()) {
			qParams.put("collection", stringValue.toString());
			// Reset so the next group starts empty and its first value is again written bare.
			stringValue = new StringBuilder();
		}

		for (String criterionId : Settings.getGbsettingsSectionsFiltersCriteriaOrder(mSectionId)) {
			SettingsConstants.FilterType type = Settings.getGbsettingsSectionsFiltersCriteriaType(mSectionId, criterionId);

			if (type == SettingsConstants.FilterType.OPTIONS && activeOptions != null && activeOptions.get(criterionId) != null) {
				for (String item : activeOptions.get(criterionId)) {
					if (stringValue.length() == 0) {
						stringValue.append(item);
					}
					else {
						stringValue.append('&')
								   .append("option")
								   .append('=')
								   .append(item);
					}
				}
			}
		}
		if (!stringValue.toString().isEmpty()) {
			qParams.put("option", stringValue.toString());
			stringValue = new StringBuilder();
		}

		for (String criterionId : Settings.getGbsettingsSectionsFiltersCriteriaOrder(mSectionId)) {
			SettingsConstants.FilterType type = Settings.getGbsettingsSectionsFiltersCriteriaType(mSectionId, criterionId);

			if (type == SettingsConstants.FilterType.TAG) {
				for (String item : activeOptions.get(criterionId)) {
					if (stringValue.length() == 0) {
						stringValue.append(item);
					}
					else {
						stringValue.append('&')
								   .append("tag")
								   .append('=')
								   .append(item);
					}
				}
			}
		}
		if (!stringValue.toString().isEmpty()) {
			qParams.put("tag", stringValue.toString());
		}

		if (Utils.isStringValid(sort)) {
			// Sent lowercased, e.g. "LAST_ADDED" becomes "last_added".
			qParams.put("sort", sort.toLowerCase());
		}

        // The price range is sent only when both bounds exist and differ; min "10" with max "10"
        // sends nothing.
        if (minPrice != null && maxPrice != null && !minPrice.equalsIgnoreCase(maxPrice)) {
            qParams.put("price_inf", minPrice);
            qParams.put("price_sup", maxPrice);
        }

		return qParams;
	}

	public int getFiltersCount() {
		int count = 0;

		for (String key: activeOptions.keySet()) {
			count += activeOptions.get(key).size();
		}

		// Bounds compare as floats, so "100" and "100.0" count as unchanged; a non-numeric or null
		// current bound throws here.
		if (Utils.isStringValid(originalMaxPrice) && !Float.valueOf(originalMaxPrice).equals(Float.valueOf(maxPrice)))
			count++;
		if (Utils.isStringValid(originalMinPrice) && !Float.valueOf(originalMinPrice).equals(Float.valueOf(minPrice)))
			count++;

		return count;
	}
}
