/*
 * Response that skips the generic model parsing. For each enabled options criterion of a section,
 * it collects the available values returned by the server, keyed by the criterion's option name.
 */
package com.obvizo.v2.core.commerce.data.requests.data;

import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OptionValuesAPIResponse extends CommerceAPIResponse {

	private String sectionId;
	private Map<String, List<String>> mapOptions;

	public OptionValuesAPIResponse(String sectionId) {
		this.sectionId = sectionId;
		mapOptions = new HashMap<>();
	}

	@Override
	protected void readJSONData(JSONObject data, boolean isList, Class classModel) {
		// Rebuilt on each parse; this override neither stores the JSON nor builds an error object.
		mapOptions = new HashMap<String, List<String>>();

		JSONObject resultsJSON = data.optJSONObject("results");
		for (String criterionId : Settings.getGbsettingsSectionsFiltersCriteriaOrder(sectionId)) {
			if (Settings.getGbsettingsSectionsFiltersCriteriaEnabled(sectionId, criterionId)) {
				SettingsConstants.FilterType type = Settings.getGbsettingsSectionsFiltersCriteriaType(sectionId, criterionId);

				if (type == SettingsConstants.FilterType.OPTIONS) {
					// A missing "results" object makes this throw once an enabled options
					// criterion is reached; handleAPIResponse catches it and reports failure.
					JSONArray jsonArray = resultsJSON.optJSONArray(Settings.getGbsettingsSectionsFiltersCriteriaOptionname(sectionId, criterionId));
					List<String> listValues = new ArrayList<String>();
					if (jsonArray != null) {
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								listValues.add(jsonArray.optString(i));
							}
						}
					}
					// Absent arrays still yield an empty list under the option name.
					mapOptions.put(Settings.getGbsettingsSectionsFiltersCriteriaOptionname(sectionId, criterionId), listValues);
				}
			}
		}
		setSuccess(true);
	}

	public Map<String, List<String>> getMapOptions() {
		return mapOptions;
	}

}
