/*
 * Holds one postal address of the customer and moves it three ways: read from a JSON object,
 * written back as JSON by getJSONObject, and passed between Android components as a Parcel.
 * getLocalizedAddress joins the filled fields into display lines for screens. Fields are public
 * and mutable, so callers set them directly. The no-argument constructor leaves every text field
 * null, which is why the JSON and display writers go through nonNull.
 */
package com.obvizo.v2.core.users.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.forms.utils.LocalizedCountries;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A postal address of the customer (saved on the account, or of an order). JSON, both ways:
 * {"id", "first_name", "middle_name", "last_name", "company", "vat_number", "phone", "street", "extra", "zipcode",
 * "city", "country" (ISO code), "country_label", "state" (region code), "state_label", "email", "is_shipping"}.
 */
public class GBCustomerAddress implements Parcelable {

	public String id;
	public String firstName;
	public String middleName;
	public String lastName;
	public String company;
	public String vatNumber;
	public String phoneNumber;
	public String street;
	public String extra;
	public String zipcode;
	public String city;
	public String country;
	public String countryLabel;
	public String state;
	public String stateLabel;
	public String email;
	/**
	 * True both for a new empty address and when the JSON has no "is_shipping" key.
	 */
	public boolean isShipping = true;

	// Set by the checkout forms when the address was edited and is to be sent to the order
	public boolean toUpdateOnServer;

	public GBCustomerAddress() {
	}

	/**
	 * Each missing text key becomes "" rather than null, so an address read from JSON never holds
	 * null text fields.
	 */
	public GBCustomerAddress(JSONObject jsonObject) {
		id = jsonObject.optString("id", "");
		firstName = jsonObject.optString("first_name", "");
		middleName = jsonObject.optString("middle_name", "");
		lastName = jsonObject.optString("last_name", "");
		company = jsonObject.optString("company", "");
		vatNumber = jsonObject.optString("vat_number", "");
		phoneNumber = jsonObject.optString("phone", "");
		street = jsonObject.optString("street", "");
		extra = jsonObject.optString("extra", "");
		zipcode = jsonObject.optString("zipcode", "");
		city = jsonObject.optString("city", "");
		country = jsonObject.optString("country", "");
		countryLabel = jsonObject.optString("country_label", "");
		state = jsonObject.optString("state", "");
		stateLabel = jsonObject.optString("state_label", "");
		email = jsonObject.optString("email", "");
		isShipping = jsonObject.optBoolean("is_shipping", true);
	}

	public JSONObject getJSONObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			// The "id" key is written only when the id is non-empty, so an address made by the
			// no-argument constructor goes out without one. Every other key is always present, ""
			// when its field is null.
			if (Utils.isStringValid(id)) {
				jsonObject.put("id", id);
			}
			jsonObject.put("first_name", nonNull(firstName));
			jsonObject.put("middle_name", nonNull(middleName));
			jsonObject.put("last_name", nonNull(lastName));
			jsonObject.put("company", nonNull(company));
			jsonObject.put("vat_number", nonNull(vatNumber));
			jsonObject.put("phone", nonNull(phoneNumber));
			jsonObject.put("street", nonNull(street));
			jsonObject.put("extra", nonNull(extra));
			jsonObject.put("zipcode", nonNull(zipcode));
			jsonObject.put("city", nonNull(city));
			jsonObject.put("country", nonNull(country));
			jsonObject.put("country_label", nonNull(countryLabel));
			jsonObject.put("state", nonNull(state));
			jsonObject.put("state_label", nonNull(stateLabel));
			jsonObject.put("email", nonNull(email));
			jsonObject.put("is_shipping", isShipping);
		} catch (JSONException e) {
			// the keys are never null
		}
		return jsonObject;
	}

	// The fields a delivery needs: the names, the street, the postal code, the city and the country
	public boolean isAddressValid() {
		// All six fields must be non-empty; company, state, phone and e-mail are not checked.
		return Utils.areStringValid(firstName, lastName, street, zipcode, city, country);
	}

	public String getId() {
		return id;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getCompany() {
		return company;
	}

	public String getVatNumber() {
		return vatNumber;
	}

	/**
	 * The postal lines: street, extra line, postal code and city, region, country (the country's name in the
	 * device's language when no label came with the address)
	 */
	public String getLocalizedAddress() {
		// The street line always comes first, even when empty. Example: street "1 Main St", no
		// extra, zipcode "75001", city "Paris", no labels, country "FR" gives "1 Main St", then
		// "75001 Paris", then the name LocalizedCountries returns for "FR".
		StringBuilder address = new StringBuilder(nonNull(street));
		if (Utils.isStringValid(extra)) {
			address.append("\n").append(extra);
		}
		// This line is always appended; trimming drops the space when one of the two is empty, and
		// when both are empty the line is still added, empty.
		address.append("\n").append((nonNull(zipcode) + " " + nonNull(city)).trim());
		if (Utils.isStringValid(stateLabel)) {
			address.append("\n").append(stateLabel);
		}
		// A label sent with the address wins; the lookup by country code runs only when there is
		// no label.
		String countryName = countryLabel;
		if (!Utils.isStringValid(countryName) && Utils.isStringValid(country)) {
			countryName = LocalizedCountries.getInstance().getCountryNameByCode(country);
		}
		if (Utils.isStringValid(countryName)) {
			address.append("\n").append(countryName);
		}
		return address.toString();
	}

	private static String nonNull(String value) {
		return value != null ? value : "";
	}

	////////////////////////////////////////////////////////////////////
	// ========== PARCELABLE ==========
	////////////////////////////////////////////////////////////////////

	protected GBCustomerAddress(Parcel in) {
		// Reads must follow writeToParcel field for field, in the same order, or every later value
		// lands in the wrong field; a new field needs both methods changed together.
		id = in.readString();
		firstName = in.readString();
		middleName = in.readString();
		lastName = in.readString();
		company = in.readString();
		vatNumber = in.readString();
		phoneNumber = in.readString();
		street = in.readString();
		extra = in.readString();
		zipcode = in.readString();
		city = in.readString();
		country = in.readString();
		countryLabel = in.readString();
		state = in.readString();
		stateLabel = in.readString();
		email = in.readString();
		// Booleans travel as one byte each, with any non-zero value read as true.
		isShipping = in.readByte() != 0;
		// toUpdateOnServer survives a Parcel round trip but is never part of the JSON.
		toUpdateOnServer = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(firstName);
		dest.writeString(middleName);
		dest.writeString(lastName);
		dest.writeString(company);
		dest.writeString(vatNumber);
		dest.writeString(phoneNumber);
		dest.writeString(street);
		dest.writeString(extra);
		dest.writeString(zipcode);
		dest.writeString(city);
		dest.writeString(country);
		dest.writeString(countryLabel);
		dest.writeString(state);
		dest.writeString(stateLabel);
		dest.writeString(email);
		dest.writeByte((byte) (isShipping ? 1 : 0));
		dest.writeByte((byte) (toUpdateOnServer ? 1 : 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel uses this CREATOR to rebuild addresses, singly or as arrays.
	 */
	public static final Creator<GBCustomerAddress> CREATOR = new Creator<GBCustomerAddress>() {
		@Override
		public GBCustomerAddress createFromParcel(Parcel in) {
			return new GBCustomerAddress(in);
		}

		@Override
		public GBCustomerAddress[] newArray(int size) {
			return new GBCustomerAddress[size];
		}
	};
}
