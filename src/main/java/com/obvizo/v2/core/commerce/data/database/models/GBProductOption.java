package com.obvizo.v2.core.commerce.data.database.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An option of a product (size, colour...) with the values its variants take: {"id", "name", "position", "values": [...]}
 */
public class GBProductOption extends AbsCommerceBaseModel {

	private List<String> values;

	public GBProductOption(JSONObject json) {
		super(json);
		values = new ArrayList<>();
		if (json != null) {
			JSONArray array = json.optJSONArray("values");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					values.add(array.optString(i));
				}
			}
		}
	}

	public List<String> getValues() {
		return values;
	}

	/**
	 * Keeps only the values that a combination of the product takes for this option
	 * @param combinations the combinations of the product
	 */
	public void filterOptionValuesCombinations(GBProductCombinations combinations) {
		if (combinations == null || combinations.getListCombinations() == null || combinations.getListCombinations().isEmpty()) {
			return;
		}
		List<String> filtered = new ArrayList<>();
		for (String value : values) {
			for (GBProductCombinations.GBProductCombination combination : combinations.getListCombinations()) {
				if (combination.hasOptionSelection(id, value)) {
					filtered.add(value);
					break;
				}
			}
		}
		values = filtered;
	}
}
