package com.obvizo.v2.core.data.models;

import org.json.JSONObject;

/**
 * An automatic push the device can subscribe to, for a section of the app (its root one: no sub-section) or for a
 * sub-section of it: {"id", "section_id", "sub_section_id" (absent or null for the root), "enabled"}.
 */
public class GBPushSetting {

	private String id;
	private String subSectionId;
	private boolean enabled;

	public GBPushSetting(JSONObject jsonObject) {
		id = jsonObject.optString("id", "");
		subSectionId = jsonObject.isNull("sub_section_id") ? null : jsonObject.optString("sub_section_id");
		enabled = jsonObject.optBoolean("enabled");
	}

	public String getId() {
		return id;
	}

	// null for the root setting of a section
	public String getSubSectionId() {
		return subSectionId;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
