/*
 * Builds a product variant from JSON, covering prices, stock, SKU, its product, optional media and
 * the option values that define it. The option values are sorted by option position, so the cached
 * options text lists them in that order. The variant also builds a share URL from app settings and
 * its product's id and slug.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Represents a product variant
 * 
 */
public class GBVariant extends AbsCommerceBaseModel {

	public double price, compareAt, weight;
	public int stock, position, media_id, product_id;
	public String sku;
	public GBProduct product;
	public GBMedia media;
	public List<GBVariantSelectedOption> option_values;
	
	public String optionsText;

	public GBVariant(JSONObject json) {
		super(json);
		if (json != null) {
			price = json.optDouble("price", 0);
			compareAt = json.optDouble("compare_at", -1);
			weight = json.optDouble("weight", 0);
			stock = json.optInt("stock", 0);
			position = json.optInt("position", 0);
			sku = Utils.retrieveStringValueFromJsonObject(json, "sku", "--");
			// A product object is built even when the product key is absent, while media stays
			// null in that case.
			product = new GBProduct(json.optJSONObject("product"));
			if (json.optJSONObject("media") != null)
				media = new GBMedia(json.optJSONObject("media"));

			option_values = new ArrayList<GBVariantSelectedOption>();
			JSONArray array = json.optJSONArray("option_values");
			if (array != null)
				for (int i = 0; i < array.length(); i++)
					option_values.add(new GBVariantSelectedOption(array
							.optJSONObject(i)));
			// Sorting uses GBVariantSelectedOption.compareTo, ascending by option position, and
			// must run before optionsText is built, since that text reads the list in order; with
			// Size (position 2, label M) and Color (position 1, label Red) the text becomes Color
			// : Red | Size : M.
			Collections.sort(option_values);
			optionsText = getSelectedOptionsText();
		}
	}
	
	/**
	 * Returns the url to use for sharing a specific variant
	 */
	public String getVariantShareUrl(String sectionId) {	
		String mobileUrl = Settings.getMobileUrl();
		// Uses the configured mobile URL when it is valid, else the app base URL, then appends the
		// section's rewritten path, /i/, the product id, the variant id and the product slug,
		// separated by slashes.
		String url =  ((Utils.isStringValid(mobileUrl))? mobileUrl : GBLinksManager.getAppBaseURL())
				+ "/" + Settings.getGbsettingsSectionRewritedurl(sectionId) + "/i/" + ((AbsCommerceBaseModel) product).id + "/"
				+ id + "/"
				+ product.slug;
		return url;
	}


	private String getSelectedOptionsText() {
		StringBuilder optionsStringBuilder=  new StringBuilder();

		if (option_values != null && !option_values.isEmpty()) {
			for (int i = 0; i < option_values.size(); i++){
				if(i > 0) optionsStringBuilder.append(" | ");
				GBVariantSelectedOption option = option_values.get(i);
				optionsStringBuilder.append(Utils.upperCaseFirstLetter(option.option.name));
				optionsStringBuilder.append(" : ");
				optionsStringBuilder.append(option.label);
			}
		}
		return optionsStringBuilder.toString();
	}

	/**
	 * Builds the same text as optionsText, but from option_values at the time of the call; returns
	 * an empty string when the list is null or empty, as it is after the no-argument constructor.
	 */
	public String getOptionsTextStats() {
		StringBuilder optionsStringBuilder =  new StringBuilder();

		if (option_values != null && !option_values.isEmpty()) {
			for (int i = 0; i < option_values.size(); i++){
				if(i > 0) optionsStringBuilder.append(" | ");
				GBVariantSelectedOption option = option_values.get(i);
				optionsStringBuilder.append(Utils.upperCaseFirstLetter(option.option.name) );
				optionsStringBuilder.append(" : ");
				optionsStringBuilder.append(option.label);
			}
		}
		return optionsStringBuilder.toString();
	}

	public GBVariant() {
		super();
	}

	public GBProduct getProduct() {
		return product;
	}

	public boolean hasStock() {
		// -1 stock is infinite
		return (stock > 0 || stock == -1);
	}

}
