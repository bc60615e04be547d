/*
 * Pairs a variant option with its chosen label and orders such pairs by the option's position.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import java.io.Serializable;

import org.json.JSONObject;

public class GBVariantSelectedOption implements Comparable<GBVariantSelectedOption>, Serializable{
	

	public GBVariantSelectedOption(){
		super();
	}
	public GBVariantOption option;
	public String label;

	/**
	 * Requires a non-null object.
	 */
	public GBVariantSelectedOption(JSONObject json){
		option = new GBVariantOption(json.optJSONObject("option"));
		label = json.optString("label");
	}

	@Override
	public int compareTo(GBVariantSelectedOption another) {
		return option.position - another.option.position;
	}

	public GBVariantOption getOption() {
		return option;
	}
	
	public void setOption(GBVariantOption option) {
		this.option = option;
	}
	
	public String getLabel() {
		return label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}

}
