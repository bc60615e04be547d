/*
 * Reads a variant option's name and position from its JSON, on top of the base commerce fields; a
 * missing key gives an empty string or 0, and a null object leaves name null.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import org.json.JSONObject;

/**
 * The option of a variant's selected value: {"id", "name", "position"}
 */
public class GBVariantOption extends AbsCommerceBaseModel {

	public String name;
	public int position;

	public GBVariantOption() {
		super();
	}

	public GBVariantOption(JSONObject json) {
		super(json);
		if (json != null) {
			name = json.optString("name");
			position = json.optInt("position");
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
