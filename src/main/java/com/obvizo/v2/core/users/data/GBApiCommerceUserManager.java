package com.obvizo.v2.core.users.data;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.obvizo.v2.core.common.utils.GBLog;
import com.stripe.android.model.Source;
import com.stripe.android.model.SourceCardData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The customer account of the commerce API: log in, create an account, log out, the infos, the addresses and the
 * saved cards. Each answer that changes the account is the whole customer, which replaces the local one
 * (GBAppUser), so the screens read the change as soon as they are told of the success.
 *
 * Endpoints (https://commerce.shop-api.example/commerceapi/v1/front/customer/{webzineId}/...):
 * POST login/, POST register/, POST {userId}/logout/, PATCH {userId}/ (infos, default address),
 * POST {userId}/addresses/, DELETE {userId}/addresses/{addressId}/, GET|POST|PATCH {userId}/cards/ (list, add from a
 * source, default source), DELETE {userId}/cards/{sourceId}/.
 */
public class GBApiCommerceUserManager extends GBApiUserManager {

	private static final String TAG = GBApiCommerceUserManager.class.getSimpleName();

	private static GBApiCommerceUserManager instance;

	public static synchronized GBApiCommerceUserManager instance() {
		if (instance == null) {
			instance = new GBApiCommerceUserManager();
		}
		return instance;
	}

	private GBApiCommerceUserManager() {
		super();
	}

	////////////////////////////////////////////////////////////////////
	// ========== LOG IN, CREATE, LOG OUT ==========
	////////////////////////////////////////////////////////////////////

	// Logs in with the e-mail and the password; a failure is shown here (a toast of its error) and told
	public void doInternLogin(final Context context, final String email, String password, GBApiUserListener listener) {
		JSONObject body = new JSONObject();
		try {
			body.put("email", email);
			body.put("password", password);
		} catch (Exception e) {
			GBLog.e(TAG, e.getMessage(), e);
		}
		request("POST", getAccountUrl("login/"), body, json -> onLoggedIn(email, json), false, context, showingFailure(context, listener));
	}

	// Creates the account of this e-mail and password, with these other fields (or none), and logs in with it
	public void doInternCreate(Context context, JSONObject extraFields, String email, String password, GBApiUserListener listener) {
		JSONObject body = new JSONObject();
		try {
			if (extraFields != null) {
				for (Iterator<String> keys = extraFields.keys(); keys.hasNext(); ) {
					String key = keys.next();
					body.put(key, extraFields.get(key));
				}
			}
			body.put("email", email);
			body.put("password", password);
		} catch (Exception e) {
			GBLog.e(TAG, e.getMessage(), e);
		}
		doInternCreate(context, body, listener);
	}

	/**
	 * Creates the account from these fields and logs in with it: {"email", "password"} and optionally "first_name",
	 * "last_name", "phone", "shipping_address", "billing_address" (the checkout's sign-up). A failure is shown here
	 * (a toast of its error) and told.
	 */
	public void doInternCreate(Context context, final JSONObject fields, GBApiUserListener listener) {
		final String email = fields.optString("email");
		request("POST", getAccountUrl("register/"), fields, json -> onLoggedIn(email, json), false, context,
				showingFailure(context, listener));
	}

	// Logs out on the server, and here whatever the answer (the token is forgotten)
	public void doLogout(Context context, final GBApiUserListener listener) {
		request("POST", getCustomerUrl("logout/"), new JSONObject(), null, false, context, new GBApiUserListener() {
			@Override
			public void onRequestSuccess() {
				doLocalLogout();
				listener.onRequestSuccess();
			}

			@Override
			public void onRequestFailed(String errorMessage) {
				doLocalLogout();
				listener.onRequestFailed(errorMessage);
			}
		});
	}

	private static GBApiUserListener showingFailure(final Context context, final GBApiUserListener listener) {
		return new GBApiUserListener() {
			@Override
			public void onRequestSuccess() {
				listener.onRequestSuccess();
			}

			@Override
			public void onRequestFailed(String errorMessage) {
				Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
				listener.onRequestFailed(errorMessage);
			}
		};
	}

	////////////////////////////////////////////////////////////////////
	// ========== INFOS AND ADDRESSES ==========
	////////////////////////////////////////////////////////////////////

	// The answer is the customer: it replaces the local one
	private static final ResponseHandler CUSTOMER_HANDLER = json -> GBAppUser.instance().setCustomer(json);

	public void doUpdateUserInfos(Activity activity, GBApiUserListener listener, String firstName, String lastName, String email,
			String phone, Calendar birthday) {
		JSONObject body = new JSONObject();
		try {
			body.put("first_name", firstName);
			body.put("last_name", lastName);
			body.put("email", email);
			body.put("phone", phone);
			body.put("birthday", birthday != null ? new SimpleDateFormat(GBCustomer.BIRTHDAY_FORMAT, Locale.ROOT).format(birthday.getTime()) : "");
		} catch (Exception e) {
			GBLog.e(TAG, e.getMessage(), e);
		}
		request("PATCH", getCustomerUrl(""), body, CUSTOMER_HANDLER, false, activity, listener);
	}

	// Adds the address to the account; it becomes the default one
	public void doAddAddress(Activity activity, GBApiUserListener listener, String firstName, String lastName, String company,
			String vatNumber, String address, String address2, String zipcode, String city, String countryCode, String stateCode) {
		GBCustomerAddress customerAddress = new GBCustomerAddress();
		customerAddress.firstName = firstName;
		customerAddress.lastName = lastName;
		customerAddress.company = company;
		customerAddress.vatNumber = vatNumber;
		customerAddress.street = address;
		customerAddress.extra = address2;
		customerAddress.zipcode = zipcode;
		customerAddress.city = city;
		customerAddress.country = countryCode;
		customerAddress.state = stateCode;
		GBCustomer customer = GBAppUser.instance().getCustomer();
		if (customer != null) {
			customerAddress.email = customer.getEmail();
			customerAddress.phoneNumber = customer.getPhone();
		}
		request("POST", getCustomerUrl("addresses/"), customerAddress.getJSONObject(), CUSTOMER_HANDLER, false, activity, listener);
	}

	public void doUpdateDefaultShippingAddress(Context context, String addressId, GBApiUserListener listener) {
		JSONObject body = new JSONObject();
		try {
			body.put("default_address", addressId);
		} catch (Exception e) {
			GBLog.e(TAG, e.getMessage(), e);
		}
		request("PATCH", getCustomerUrl(""), body, CUSTOMER_HANDLER, false, context, listener);
	}

	public void doDeleteAddress(Context context, GBApiUserListener listener, String addressId, boolean showLoader) {
		request("DELETE", getCustomerUrl("addresses/" + addressId + "/"), null, CUSTOMER_HANDLER, showLoader, context, listener);
	}

	////////////////////////////////////////////////////////////////////
	// ========== SAVED CARDS ==========
	////////////////////////////////////////////////////////////////////

	// The answer is the saved cards: {"cards": [source...], "default_source"}; they replace the local ones
	private static final ResponseHandler CARDS_HANDLER = json -> {
		GBCustomer customer = GBAppUser.instance().getCustomer();
		if (customer != null) {
			customer.setStripeData(new GBCustomerStripeData(json));
		}
	};

	// Loads the saved cards into the customer's stripe data
	public void getCardsList(Context context, GBApiUserListener listener, boolean showLoader) {
		request("GET", getCustomerUrl("cards/"), null, CARDS_HANDLER, showLoader, context, listener);
	}

	/**
	 * Saves this card source (made from the card's details, StripeUtils.generateSourceFromCard) on the account; it
	 * becomes the default one. Sent: {"source_id", "card": {"brand", "last4", "exp_month", "exp_year"}} (the source's
	 * card data, as Stripe would give it to the server).
	 */
	public void doAddCard(Context context, GBApiUserListener listener, Source source) {
		JSONObject body = new JSONObject();
		try {
			SourceCardData cardData = source.getSourceTypeModel();
			JSONObject card = new JSONObject();
			card.put("brand", cardData.getBrand());
			card.put("last4", cardData.getLast4());
			card.put("exp_month", cardData.getExpiryMonth());
			card.put("exp_year", cardData.getExpiryYear());
			body.put("source_id", source.getId());
			body.put("card", card);
		} catch (Exception e) {
			GBLog.e(TAG, e.getMessage(), e);
		}
		request("POST", getCustomerUrl("cards/"), body, CARDS_HANDLER, false, context, listener);
	}

	public void doSetDefaultCard(Context context, GBApiUserListener listener, String sourceId) {
		JSONObject body = new JSONObject();
		try {
			body.put("default_source", sourceId);
		} catch (Exception e) {
			GBLog.e(TAG, e.getMessage(), e);
		}
		request("PATCH", getCustomerUrl("cards/"), body, CARDS_HANDLER, false, context, listener);
	}

	public void doDeleteCard(Context context, GBApiUserListener listener, String sourceId) {
		request("DELETE", getCustomerUrl("cards/" + sourceId + "/"), null, CARDS_HANDLER, false, context, listener);
	}
}
