/*
 * Robolectric tests that drive the profile screens of an account made with createAccount(true)
 * through clicks and typing, following each started screen and checking toasts, visible texts and
 * the customer data the app holds after each server reply. The helpers createAccount,
 * openProfileFromHome, click, type, next, shows, waitFor and idle, and the home activity, come
 * from UsersScreensTestBase. Screens that must be recreated are built through an
 * ActivityController from the intent the previous screen started. The order test seeds its data by
 * calling the commerce API over HTTP at the address in the shop.backend property, then reads it
 * back through the app's screens.
 */
package com.obvizo.v2.core.users.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.core.commerce.checkout.activities.CommerceCheckoutCustomerActivity;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.data.GBCustomer;
import com.obvizo.v2.core.users.data.GBCustomerAddress;
import com.obvizo.v2.core.users.v2.profile.activities.ProfileCustomerActivity;
import com.obvizo.v2.core.users.v2.profile.activities.ProfileOrderDetailActivity;
import com.obvizo.v2.core.users.v2.profile.views.GBProfileBasicField;
import com.ouacom.fosodexo.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import shopbackend.ShopBackend;

// Jobs 4 to 8: the profile menu of a logged-in customer and the screens it leads to
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends UsersScreensTestBase {

	/**
	 * Read on each call, so assertions see the customer as the latest server reply left it.
	 */
	private static GBCustomer customer() {
		return GBAppUser.instance().getCustomer();
	}

	// The address form filled (the state is left to the postal code)
	private static void fillAddress(Activity form, String street, String zipcode, String city) {
		// Writes the five text fields; the city may be passed empty, which one test uses to
		// trigger the required-field error.
		type(form, R.id.profile_add_address_firstname_field, "Léa");
		type(form, R.id.profile_add_address_lastname_field, "Martin");
		type(form, R.id.profile_add_address_address_field, street);
		type(form, R.id.profile_add_address_zipcode_field, zipcode);
		type(form, R.id.profile_add_address_city_field, city);
	}

	@Test
	public void theMenuEditsTheInfosAndThePasswordAndLogsOut() throws Exception {
		createAccount(true);
		openProfileFromHome();
		assertTrue(shows(home, "Hello"));

		click(home, "My information");
		Activity infos = next(home);
		// The first name is cleared so the save is refused with the toast checked next.
		type(infos, R.id.profile_infos_firstname_field, "");
		click(infos, "Save");
		assertEquals("Your first name is required.", ShadowToast.getTextOfLatestToast());
		type(infos, R.id.profile_infos_firstname_field, "Léa");
		type(infos, R.id.profile_infos_lastname_field, "Martin");
		type(infos, R.id.profile_infos_phone_field, "0612345678");
		click(infos, "Save");
		// The screen finishing marks a successful save; the toast and customer data are checked
		// after it.
		waitFor(infos::isFinishing);
		assertEquals("Your information has been updated.", ShadowToast.getTextOfLatestToast());
		assertEquals("Léa Martin", customer().getFullName());
		// No birthday was entered, so formatting it gives an empty string.
		assertEquals("", customer().getFormattedBday("dd/MM/yyyy"));

		// The finishing infos screen still holds its views, so its password link can be clicked.
		click(infos, "Change the password");
		Activity password = next(infos);
		type(password, R.id.profile_current_password_field, PASSWORD);
		type(password, R.id.profile_new_password_field, PASSWORD);
		type(password, R.id.profile_repeat_new_password_field, PASSWORD);
		click(password, "Save");
		// Reusing the current password as the new one is refused with a toast, and the screen
		// stays open.
		assertEquals("The new password must be different from the current one.", ShadowToast.getTextOfLatestToast());
		type(password, R.id.profile_new_password_field, "organic-2025");
		type(password, R.id.profile_repeat_new_password_field, "organic-2025");
		click(password, "Save");
		waitFor(password::isFinishing);
		assertEquals("Your password has been changed.", ShadowToast.getTextOfLatestToast());

		// Logging out asks for confirmation; the positive button of the latest alert confirms it.
		click(home, "Log out");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Once logged out, home shows the login form again, recognized by its forgot-password
		// link.
		waitFor(() -> shows(home, "Forgot your password?"));
		assertFalse(GBApiUserManager.instance().isLoggedIn());
		assertTrue(shows(home, "Forgot your password?"));
	}

	@Test
	public void aBirthdayPickerOpenWhenTheInfosAreRecreatedIsClosedAndANewOneSetsTheDate() throws Exception {
		createAccount(true);
		openProfileFromHome();
		click(home, "My information");
		// The started intent is taken so the screen is built through an ActivityController, which
		// can recreate it below.
		Intent intent = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
		ActivityController<ProfileCustomerActivity> screen = Robolectric.buildActivity(ProfileCustomerActivity.class, intent).setup().visible();
		screen.get().findViewById(R.id.profile_infos_birthday_field).performClick();
		idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// a rotation: the picker's date would go nowhere
		Activity infos = screen.recreate().get();
		idle();
		// The picker left from before the recreation must no longer be showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		infos.findViewById(R.id.profile_infos_birthday_field).performClick();
		idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are 0-based: month 4 is May, which the field shows as 05 in
		// day/month/year order.
		picker.updateDate(1990, 4, 12);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("12/05/1990", ((GBProfileBasicField) infos.findViewById(R.id.profile_infos_birthday_field)).getFieldData());
	}

	@Test
	public void addressesAreAddedWithTheirGuessedStateMadeDefaultAndDeleted() throws Exception {
		createAccount(true);
		openProfileFromHome();
		click(home, "My addresses");
		Activity addresses = next(home);
		// A new account starts with no address.
		assertTrue(shows(addresses, "You have not saved any address yet."));

		click(addresses, "Add an address");
		Activity form = next(addresses);
		// City left empty to trigger the required-field check.
		fillAddress(form, "3 quai Rambaud", "69002", "");
		click(form, "Save the address");
		assertEquals("This field is required.", ShadowToast.getTextOfLatestToast());
		// The form stays open after the refusal.
		assertFalse(form.isFinishing());

		type(form, R.id.profile_add_address_city_field, "Lyon");
		Spinner states = form.findViewById(R.id.profile_add_address_state_field).findViewById(R.id.field_spinner);
		// The states list fills asynchronously; once it has items, the state guessed from the
		// postal code is the selected one.
		waitFor(() -> states.getCount() > 0);
		assertEquals("Auvergne-Rhône-Alpes", states.getSelectedItem());
		click(form, "Save the address");
		waitFor(form::isFinishing);
		// The saved address holds a state code, not the name the spinner shows.
		assertEquals("FR-ARA", customer().getAllAddresses().get(0).state);
		// The first address's id, also the view tag of its row later.
		String lyon = customer().getAllAddresses().get(0).getId();

		click(addresses, "Add an address");
		form = next(addresses);
		fillAddress(form, "12 rue des Lilas", "75011", "Paris");
		click(form, "Save the address");
		waitFor(form::isFinishing);
		// Right after the second save the default address is taken as the second address's id; the
		// deletion below relies on it.
		String paris = customer().getDefaultAddress();
		assertEquals(2, customer().getAllAddresses().size());

		// The list is closed and opened again from the menu so it shows both addresses.
		addresses.finish();
		click(home, "My addresses");
		addresses = next(home);
		// Rows are found by view tag, which holds the address id.
		View lyonRow = addresses.getWindow().getDecorView().findViewWithTag(lyon);
		// Tapping the row's radio button sends the new default; the row is selected once the reply
		// has updated the customer.
		lyonRow.findViewById(R.id.view_rbtn_cell).performClick();
		waitFor(() -> lyon.equals(customer().getDefaultAddress()));
		assertEquals(lyon, customer().getDefaultAddress());
		assertTrue(lyonRow.isSelected());

		// Edit mode shows each row's delete control.
		click(addresses, "Edit");
		addresses.getWindow().getDecorView().findViewWithTag(paris).findViewById(R.id.btn_left_delete_container).performClick();
		waitFor(() -> customer().getAllAddresses().size() == 1);
		assertEquals(lyon, customer().getAllAddresses().get(0).getId());
		// The deleted row's view is gone from the list.
		assertNull(addresses.getWindow().getDecorView().findViewWithTag(paris));
	}

	@Test
	public void aBillingAddressAddedFromTheCheckoutIsReportedAsBilling() throws Exception {
		createAccount(true);
		// Opens the checkout's address screen directly, asking for a billing address since
		// is_shipping is false.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommerceCheckoutCustomerActivity.class)
				.putExtra("screen_extra", CommerceCheckoutCustomerActivity.CustomerScreenType.ADDRESSES)
				.putExtra("sectionId", "bag").putExtra("is_shipping", false);
		Activity checkout = Robolectric.buildActivity(CommerceCheckoutCustomerActivity.class, intent).setup().visible().get();
		idle();
		fillAddress(checkout, "3 quai Rambaud", "69002", "Lyon");
		click(checkout, "Save the address");
		waitFor(checkout::isFinishing);
		Intent result = org.robolectric.Shadows.shadowOf(checkout).getResultIntent();
		// The result tells the checkout which kind of address was added and its id, which is also
		// the customer's new default.
		assertFalse(result.getBooleanExtra("IS_SHIPPING", true));
		assertEquals(customer().getDefaultAddress(), result.getStringExtra("ADDRESS_ID"));
	}

	@Test
	public void cardsAreAddedMadeDefaultAndDeleted() throws Exception {
		createAccount(true);
		openProfileFromHome();
		click(home, "My cards");
		Activity cards = next(home);
		// The card list loads from the server, so its empty message is waited for.
		waitFor(() -> shows(cards, "You have not saved any card yet."));

		// Each number goes through the same form: saved first without CVC and owner to hit the
		// required-field toast, then completed.
		for (String number : new String[] {"4242 4242 4242 4242", "5555 5555 5555 4444"}) {
			click(cards, "Add a card");
			Activity form = next(cards);
			// The form is filled only after the repository's payment services are known.
			waitFor(() -> CommerceRepository.getInstance().getPaymentServices().getValue() != null);
			type(form, R.id.card_number, number);
			type(form, R.id.card_exp_date, "12/30");
			click(form, "Save");
			assertEquals("This field is required.", ShadowToast.getTextOfLatestToast());
			type(form, R.id.card_cvc, "123");
			type(form, R.id.card_owner_name, "Léa Martin");
			click(form, "Save");
			waitFor(form::isFinishing);
			assertTrue(form.isFinishing());
		}
		assertEquals(2, customer().getStripeData().getSources().size());
		String visa = customer().getStripeData().getSources().get(0).getId();
		// Taken as the second card's id; the row with this tag is expected to be the selected one.
		String mastercard = customer().getStripeData().getDefaultSource();

		cards.finish();
		click(home, "My cards");
		Activity list = next(home);
		// Each row shows brand, masked last digits and expiry with a four-digit year, one per
		// line.
		waitFor(() -> shows(list, "Visa\n****-4242\n12/2030"));
		assertTrue(list.getWindow().getDecorView().findViewWithTag(mastercard).isSelected());
		// Tapping the other card's radio button makes it the default.
		list.getWindow().getDecorView().findViewWithTag(visa).findViewById(R.id.view_rbtn_cell).performClick();
		waitFor(() -> visa.equals(customer().getStripeData().getDefaultSource()));
		assertEquals(visa, customer().getStripeData().getDefaultSource());

		click(list, "Edit");
		// In edit mode the default card is deleted, leaving only the first one.
		list.getWindow().getDecorView().findViewWithTag(mastercard).findViewById(R.id.btn_left_delete_container).performClick();
		waitFor(() -> customer().getStripeData().getSources().size() == 1);
		assertEquals(visa, customer().getStripeData().getSources().get(0).getId());
	}

	@Test
	public void theOrdersListOpensAnOrdersDetailWhichKeepsOnRecreation() throws Exception {
		createAccount(true);
		// The paid order is seeded before the profile opens, so the list shows it on its first
		// load.
		placePaidOrder();
		openProfileFromHome();
		click(home, "My orders");
		Activity orders = next(home);
		waitFor(() -> shows(orders, "N°#FO-00001"));
		assertTrue(shows(orders, "Paid"));

		RecyclerView list = orders.findViewById(R.id.orders_recycler);
		// Tapping the first row starts the detail screen with the order as an extra.
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		// Android hands the order on in a parcel
		Parcel parcel = Parcel.obtain();
		// The round trip runs the order's parcel writing and reading, which an intent handed over
		// directly in a test would skip.
		org.robolectric.Shadows.shadowOf(orders).getNextStartedActivity().writeToParcel(parcel, 0);
		// Reading must start from the beginning of the written data.
		parcel.setDataPosition(0);
		Intent intent = Intent.CREATOR.createFromParcel(parcel);
		// recreate() right after setup checks the order is still shown when the screen is rebuilt
		// from its saved state and intent.
		ProfileOrderDetailActivity detail = Robolectric.buildActivity(ProfileOrderDetailActivity.class, intent).setup().recreate().visible().get();
		idle();
		assertTrue(shows(detail, "Shipping method : Standard delivery"));
		assertTrue(shows(detail, "Léa Martin\n3 quai Rambaud\n69002 Lyon\nFrance"));
		// summary, addresses, the shirts, totals
		assertEquals(4, ((RecyclerView) detail.findViewById(R.id.orders_recycler)).getAdapter().getItemCount());
		// The order read from the parceled intent keeps its email and payment methods.
		GBOrder order = intent.getParcelableExtra("order");
		assertEquals(EMAIL, order.getEmail());
		assertTrue(order.hasPaymentMethods());
	}

	// A paid order of two shirts to the customer's address, made through the commerce API as the checkout does
	private static void placePaidOrder() throws Exception {
		// Follows the checkout's order of calls: get the device's bag, put two units of a variant,
		// create the order from the bag, set shipping and terms, then mark it paid on the backend.
		String userId = GBAppUser.instance().getUserId();
		// The bag id is taken from the JSON reply and used in the next paths.
		String bagId = new JSONObject(http("GET", "/commerceapi/v1/front/bag/1001/bag/device-1/" + userId, null)).get("id").toString();
		http("PUT", "/commerceapi/v1/front/bag/1001/item/" + bagId + "/10101", "{\"quantity\":\"2\"}");
		// The order repeats the quantity in real_quantities, matching the bag line set just
		// before.
		String orderId = new JSONObject(http("POST", "/commerceapi/v1/front/checkout/1001/order",
				"{\"bag_id\":\"" + bagId + "\",\"real_quantities\":[{\"variant_id\":\"10101\",\"quantity\":2}],\"user_id\":\"" + userId + "\"}"))
				.get("id").toString();
		GBCustomerAddress address = new GBCustomerAddress();
		address.firstName = "Léa";
		address.lastName = "Martin";
		address.street = "3 quai Rambaud";
		address.zipcode = "69002";
		address.city = "Lyon";
		address.country = "FR";
		// The address's own JSON form is embedded as shipping_address, so the detail screen later
		// shows the same fields.
		http("PATCH", "/commerceapi/v1/front/checkout/1001/order/" + orderId,
				"{\"shipping_method\":\"1\",\"accept_terms\":true,\"email\":\"" + EMAIL + "\",\"shipping_address\":" + address.getJSONObject() + "}");
		// Payment is marked directly on the backend without any payment step, so the list shows
		// the order as paid.
		ShopBackend.setPaid(orderId);
	}

	private static String http(String method, String path, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("shop.backend") + path).openConnection();
		// HttpURLConnection refuses PATCH as a request method, so PATCH goes out as POST with the
		// real method in X-HTTP-Method-Override, a header every method carries.
		connection.setRequestMethod(method.equals("PATCH") ? "POST" : method);
		connection.setRequestProperty("X-HTTP-Method-Override", method);
		if (body != null) {
			// setDoOutput must come before getOutputStream; the body is sent as UTF-8 JSON.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// getInputStream throws on an error status, so a failed call ends the test with an
		// IOException.
		try (InputStream in = connection.getInputStream()) {
			// The whole reply is returned as text for the caller to parse.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
