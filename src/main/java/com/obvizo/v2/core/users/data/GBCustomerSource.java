package com.obvizo.v2.core.users.data;

import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONObject;

/**
 * A payment source saved on the customer's account (a Stripe card source): {"id": "src_...", "card": {...}}.
 */
public class GBCustomerSource {

	private String id;
	private GBCustomerCard card;

	public GBCustomerSource(JSONObject jsonObject) {
		id = jsonObject.optString("id", "");
		JSONObject cardObject = jsonObject.optJSONObject("card");
		if (cardObject != null) {
			card = new GBCustomerCard(cardObject);
		}
	}

	public String getId() {
		return id;
	}

	public GBCustomerCard getCard() {
		return card;
	}

	// A source that can pay: it has an id and a card
	public boolean isSourceValid() {
		return Utils.isStringValid(id) && card != null;
	}
}
