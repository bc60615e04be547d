package com.obvizo.v2.core.users.data;

import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The customer's account, as the account API sends it: {"id", "email", "first_name", "last_name", "phone",
 * "birthday" (yyyy-MM-dd or empty), "addresses": [address...], "default_address": "<address id>"}.
 * The saved cards come apart (GBApiCommerceUserManager.getCardsList) and are kept in its stripe data.
 */
public class GBCustomer extends AbsCommerceBaseModel {

	private static final long serialVersionUID = 1L;
	private static final String TAG = GBCustomer.class.getSimpleName();
	static final String BIRTHDAY_FORMAT = "yyyy-MM-dd";

	private String email;
	private String firstName;
	private String lastName;
	private String phone;
	private String birthday;
	private String defaultAddress;
	private transient List<GBCustomerAddress> addresses = new ArrayList<>();
	private transient GBCustomerStripeData stripeData = new GBCustomerStripeData();

	public GBCustomer(JSONObject jsonObject) {
		super(jsonObject);
		email = jsonObject.optString("email", "");
		firstName = jsonObject.optString("first_name", "");
		lastName = jsonObject.optString("last_name", "");
		phone = jsonObject.optString("phone", "");
		birthday = jsonObject.optString("birthday", "");
		defaultAddress = jsonObject.optString("default_address", "");
		JSONArray addressesArray = jsonObject.optJSONArray("addresses");
		if (addressesArray != null) {
			for (int i = 0; i < addressesArray.length(); i++) {
				addresses.add(new GBCustomerAddress(addressesArray.optJSONObject(i)));
			}
		}
	}

	public String getEmail() {
		return email;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getPhone() {
		return phone;
	}

	public String getFullName() {
		return (firstName + " " + lastName).trim();
	}

	// The birthday in this date format, "" when the customer gave none
	public String getFormattedBday(String dateFormat) {
		if (!Utils.isStringValid(birthday)) {
			return "";
		}
		try {
			Date date = new SimpleDateFormat(BIRTHDAY_FORMAT, Locale.ROOT).parse(birthday);
			return new SimpleDateFormat(dateFormat, Locale.getDefault()).format(date);
		} catch (Exception e) {
			GBLog.e(TAG, "Unreadable birthday " + birthday, e);
			return "";
		}
	}

	// The id of the default (shipping) address, "" when there is none
	public String getDefaultAddress() {
		return defaultAddress;
	}

	public boolean hasAddress() {
		return !addresses.isEmpty();
	}

	public List<GBCustomerAddress> getAllAddresses() {
		return addresses;
	}

	public GBCustomerStripeData getStripeData() {
		return stripeData;
	}

	public void setStripeData(GBCustomerStripeData stripeData) {
		this.stripeData = stripeData;
	}
}
