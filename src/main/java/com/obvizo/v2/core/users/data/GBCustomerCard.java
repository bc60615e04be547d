package com.obvizo.v2.core.users.data;

import org.json.JSONObject;

/**
 * The card of a saved payment source (a Stripe card source): its brand ("Visa", "MasterCard"...), its last 4 digits
 * and its expiry date. JSON: {"brand", "last4", "exp_month", "exp_year"}.
 */
public class GBCustomerCard {

	private String brand;
	private String last4;
	private int expMonth;
	private int expYear;

	public GBCustomerCard(JSONObject jsonObject) {
		brand = jsonObject.optString("brand", "");
		last4 = jsonObject.optString("last4", "");
		expMonth = jsonObject.optInt("exp_month");
		expYear = jsonObject.optInt("exp_year");
	}

	public String getBrand() {
		return brand;
	}

	public String getLast4() {
		return last4;
	}

	public int getExpMonth() {
		return expMonth;
	}

	public int getExpYear() {
		return expYear;
	}
}
