/*
 * Drives the shop's checkout end to end under Robolectric, against a local ShopBackend started for
 * each test. setUp logs out, reloads the repository and puts one product in the bag; each screen
 * test then opens the home on its bag section and launches the checkout from its button.
 * Robolectric records the activities the app starts but does not run them, so follow() builds each
 * next screen from its recorded intent, and pick() hands a picker's result back by hand.
 * Asynchronous work is waited on by polling: idle() drains the main looper and sleeps briefly, and
 * await() repeats it until a condition holds. The last test checks the view model's ready-to-pay
 * states with no screen at all.
 */
package com.obvizo.v2.core.commerce.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.v2.core.commerce.checkout.activities.CommerceCheckoutActivity;
import com.obvizo.v2.core.commerce.checkout.activities.CommerceCheckoutCustomerActivity;
import com.obvizo.v2.core.commerce.checkout.activities.CommercePaymentExternalAuthorizationActivity;
import com.obvizo.v2.core.commerce.checkout.activities.CommercePaymentLoadingCallbackActivity;
import com.obvizo.v2.core.commerce.checkout.activities.CommercePaymentSuccessActivity;
import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutViewModel;
import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutViewModel.Companion.ReadyToPayState;
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutPaymentCreditCardView;
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutPriceLineView;
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutPromoteCodeContainer;
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutRadioButtonView;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.viewmodels.ProductDetailsViewModel;
import com.obvizo.v2.core.commerce.policy.activities.RootingPrivacyActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiCommerceUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.data.GBCustomerAddress;
import com.obvizo.v2.core.users.v2.profile.views.GBProfileBasicField;
import com.obvizo.v2.core.users.v2.profile.views.ShopRadioButtonContainer;
import com.ouacom.fosodexo.R;
import com.stripe.android.model.Card;
import com.stripe.android.model.Source;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;
import shopbackend.AccountsApi;
import shopbackend.ShopBackend;

// The checkout, opened from the bag of the home, against the backend replacement (a tall screen lays out every cell)
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp", instrumentedPackages = "io.card")
public class CommerceCheckoutTest {

	/**
	 * Card expiries use December of next year, so the scanned and saved cards are never expired
	 * whenever the test runs.
	 */
	private static final int NEXT_YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

	/**
	 * The repository is a shared instance, so setUp resets its data for each test.
	 */
	private final CommerceRepository repo = CommerceRepository.getInstance();
	/**
	 * Set only by the tests that open a checkout; tearDown destroys it through this controller,
	 * and test two pauses and resumes it.
	 */
	private ActivityController<CommerceCheckoutActivity> checkoutController;
	private CommerceCheckoutActivity checkout;
	/**
	 * The checkout's view model, fetched in openCheckoutFromTheBag; the assertions read the order,
	 * payment and loading state from it.
	 */
	private CommerceCheckoutViewModel vm;

	@Before
	public void setUp() throws Exception {
		// The backend's URL, on the port that start returns, goes into the shop.backend system
		// property before any request is made.
		System.setProperty("shop.backend", "http://127.0.0.1:" + ShopBackend.start(0));
		// the shop in sandbox mode (the test's own call): the sandbox payment is offered, and pays
		ShopBackend.setSandboxMode(true);
		// a guest, and the store infos and the device's bag of this backend
		GBApiUserManager.instance().doLocalLogout();
		// The data is reset after the logout, and both the store infos and the bag must arrive
		// before a product can be added.
		repo.resetData();
		await(() -> repo.getCommerceInfos().getValue() != null && repo.getBagRepository().getGbBagLive().getValue() != null);
		// a linen shirt (59 €) in the bag
		ProductDetailsViewModel page = new ProductDetailsViewModel(RuntimeEnvironment.getApplication());
		page.initializeViewModel("catalog", "101", "10102");
		// The variant must be loaded before addToCartVariant has something to add.
		await(() -> page.getVariantDetailsLiveData().getValue() != null);
		page.addToCartVariant();
		// The bag must hold the item before any test opens the checkout, or the bag's checkout
		// button would not be awaited as enabled.
		await(() -> !repo.getBagRepository().getGbBagLive().getValue().getItems().isEmpty());
	}

	@After
	public void tearDown() {
		// the checkout closes: its order is cancelled unless paid
		if (checkoutController != null) {
			// The checkout is taken through its full shutdown so that its close-time cancellation
			// runs.
			checkoutController.pause().stop().destroy();
		}
		// Fifty rounds of idle() give the cancellation request time to reach the backend before it
		// is stopped.
		for (int i = 0; i < 50; i++) {
			idle();
		}
		GBApiUserManager.instance().doLocalLogout();
		ShopBackend.stop();
	}

	@Test
	public void aGuestFillsTheFormAppliesACodeAcceptsTheTermsAndPaysWithTheSandbox() {
		openCheckoutFromTheBag();

		// the address without its first name: Proceed points at the missing field
		fill(R.id.view_userform_billing, R.id.view_tv_lastname_field, "Lovelace");
		fill(R.id.view_userform_billing, R.id.view_tv_email_field, "ada@example.com");
		fill(R.id.view_userform_billing, R.id.view_tv_phonenumber_field, "0601020304");
		fill(R.id.view_userform_billing, R.id.view_tv_address_field, "1 rue de la Paix");
		fill(R.id.view_userform_billing, R.id.view_tv_zipcode_field, "75002");
		fill(R.id.view_userform_billing, R.id.view_tv_city_field, "Paris");
		leaveTheFieldsToTheServer();
		// Proceed is clicked while the form still lacks a first name, so the check happens before
		// any order is sent.
		click(checkout.findViewById(R.id.view_order_proceed_button));
		assertEquals(Languages.getShopErrorFirstnameRequired(), ShadowToast.getTextOfLatestToast());

		fill(R.id.view_userform_billing, R.id.view_tv_firstname_field, "Ada");
		leaveTheFieldsToTheServer();
		// Once the address is complete, the order already carries shipping method "1" without the
		// user picking one.
		assertEquals("1", vm.getMOrderLiveData().getValue().shippingMethod);

		// a wrong code, then 10% off: 53,10 € and no more shipping cost from 50 €
		View promo = find(checkout.getWindow().getDecorView(), CommerceCheckoutPromoteCodeContainer.class, container -> true);
		// The switch shows the code field before a code can be typed.
		click(promo.findViewById(R.id.view_toggle_switch));
		applyCode(promo, "NOPE");
		assertEquals(Languages.getCommerceCheckoutPromoCodeInvalid(), text(promo, R.id.view_tv_code_error));
		applyCode(promo, "WELCOME10");
		await(() -> vm.getMOrderLiveData().getValue().discount > 0);
		// Worked example: 10% of 59 € is 5,90 €, so the subtotal is 53,10 €. That is above the 50
		// € threshold, so shipping is free and the total is 53,10 €.
		assertEquals("-5,90 €", price(R.id.view_order_promotion_container));
		assertEquals(Languages.getCommerceCheckoutFree(), price(R.id.view_order_shipping_container));
		assertEquals("53,10 €", price(R.id.view_order_total_container));

		// the terms are a link to their page; the sandbox, the terms accepted, and the order is paid
		TextView terms = checkout.findViewById(R.id.view_accept_order_terms).findViewById(R.id.view_tv_text);
		assertTrue(terms.getMovementMethod() instanceof LinkMovementMethod);
		((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
		// The terms page is only recorded as started; the checkout stays in front.
		assertEquals(RootingPrivacyActivity.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
		click(radio(Languages.getCommerceCheckoutFakePayment()));
		click(checkout.findViewById(R.id.view_accept_order_terms).findViewById(R.id.view_checkbox));
		// Proceed is clicked only once the view model reports the order ready, or it would not
		// pay.
		await(() -> vm.isReadyToPay());
		click(checkout.findViewById(R.id.view_order_proceed_button));
		Activity success = follow(checkout, CommercePaymentSuccessActivity.class);
		assertEquals(Languages.getCommerceCheckoutPaymentConfirmTitle(), text(success, R.id.view_tv_title));
		assertEquals("Order number FO-00001", text(success, R.id.view_tv_subtitle));
		assertTrue(text(success, R.id.view_tv_text).contains("ada@example.com"));
		// A paid order empties the bag in the repository.
		await(() -> repo.getBagRepository().getGbBagLive().getValue().getItems().isEmpty());
	}

	@Test
	public void aCardPaymentGoesThroughTheAuthorizationPageAndItsStatusCheckAndIsShownUnpaid() {
		openCheckoutFromTheBag();
		fillTheAddress();

		// the card, scanned (card.io's result) and completed with its owner: a Stripe card source
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		click(checkout.findViewById(R.id.card_number_scan));
		Intent scan = shadowOf(checkout).getNextStartedActivityForResult().intent;
		assertEquals(CardIOActivity.class.getName(), scan.getComponent().getClassName());
		Intent scanned = new Intent().putExtra("io.card.payment.scanResult", new CreditCard("4242424242424242", 12, NEXT_YEAR, "123", null, null));
		// The scanner's result is delivered to the checkout as if card.io had returned it.
		shadowOf(checkout).receiveResult(scan, Activity.RESULT_OK, scanned);
		// The queue of started activities is cleared, so follow() later sees only what the
		// checkout starts after this point.
		shadowOf(checkout).clearNextStartedActivities();
		idle();
		((EditText) checkout.findViewById(R.id.card_owner_name)).setText("Ada Lovelace");
		// The owner name completes the card, after which the payment method holds a card.
		await(() -> vm.getMPaymentMethodLiveData().getValue().getCard() != null);
		assertEquals("CB", vm.getMPaymentMethodLiveData().getValue().getPaymentLabel());
		// the express delivery is paid for whatever the subtotal; no promotion line without a code
		click(radio("Express delivery (9,90 €)"));
		await(() -> "2".equals(vm.getMOrderLiveData().getValue().shippingMethod));
		assertEquals("9,90 €", price(R.id.view_order_shipping_container));
		assertEquals(View.GONE, checkout.findViewById(R.id.view_order_promotion_container).getVisibility());
		// Worked example: 59 € plus 9,90 € express shipping, with no discount, gives 68,90 €.
		assertEquals("68,90 €", price(R.id.view_order_total_container));

		// the bank's page; its way back to the shop is the app's payment return
		click(checkout.findViewById(R.id.view_accept_order_terms).findViewById(R.id.view_checkbox));
		await(() -> vm.isReadyToPay());
		click(checkout.findViewById(R.id.view_order_proceed_button));
		CommercePaymentExternalAuthorizationActivity bank = follow(checkout, CommercePaymentExternalAuthorizationActivity.class);
		WebView page = bank.findViewById(R.id.view_webview);
		// The authorization page was loaded with a return_url query parameter; that URL is what
		// the bank would send the browser back to.
		String back = Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("return_url");
		// The web client intercepts the return URL itself (true) and closes the bank's page.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, back));
		assertTrue(bank.isFinishing());

		// the status check asks five times, 2 s apart, then gives up: the checkout shows the payment failed
		CommercePaymentLoadingCallbackActivity status = follow(bank, CommercePaymentLoadingCallbackActivity.class);
		// At most ten rounds: each waits for the next delayed check to be scheduled, then advances
		// the clock 2 s so that it runs.
		for (int i = 0; i < 10 && !status.isFinishing(); i++) {
			// A positive next scheduled task time means a delayed check is pending; finishing also
			// ends the wait.
			await(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0 || status.isFinishing());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		assertTrue(status.isFinishing());
		// Pausing and resuming brings the checkout back to the front, where it shows the failure.
		checkoutController.pause().resume();
		idle();
		// A failed payment leaves the checkout open for another try.
		assertFalse(checkout.isFinishing());
		assertEquals(Languages.getShopErrorPaymentFailed(), text(checkout.findViewById(R.id.view_top_banner), R.id.view_tv_title));
		// The paying spinner state is cleared after the failure.
		assertFalse(vm.getMIsPayingLoadingLiveData().getValue());
	}

	@Test
	public void aCustomerPicksASavedAddressAndCardThenPaysInOneClick() {
		// a customer with two addresses and two cards, the last ones being the default ones
		GBApiCommerceUserManager users = GBApiCommerceUserManager.instance();
		// A bare FragmentActivity serves as the context for the account requests.
		Activity profile = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Each call() blocks until its request succeeds and fails the test if it fails.
		call(l -> users.doInternCreate(profile, null, "grace@example.com", "password1", l));
		call(l -> users.doAddAddress(profile, l, "Grace", "Hopper", "", "", "1 Navy Way", "", "69001", "Lyon", "FR", ""));
		call(l -> users.doAddAddress(profile, l, "Grace", "Hopper", "", "", "9 Harbor Road", "", "13001", "Marseille", "FR", ""));
		// This source is kept so the card chosen later can be matched by its id.
		Source visa = new Source("src_visa0000000000000000001", new Card("4242424242424242", 12, NEXT_YEAR, "123"));
		call(l -> users.doAddCard(profile, l, visa));
		call(l -> users.doAddCard(profile, l, new Source("src_master00000000000000002", new Card("5555555555554444", 12, NEXT_YEAR, "123"))));

		// the order goes to the default address and card, and is ready at once: the one-click button shows
		openCheckoutFromTheBag();
		View shipping = checkout.findViewById(R.id.view_shipping_address_container);
		// The last address added is the default, so it is the one shown before any pick.
		assertTrue(text(shipping, R.id.view_tv_infos).contains("9 Harbor Road"));
		// With a saved address and card, the order is ready without user input, so the one-click
		// button appears.
		await(() -> checkout.findViewById(R.id.view_btn_oneclick_pay).getVisibility() == View.VISIBLE);

		// the address picker
		click(shipping.findViewById(R.id.view_btn_modify));
		// The address picker is recreated before the pick, so the choice must survive the
		// rotation.
		pick("1 Navy Way", true);
		await(() -> vm.getMOrderLiveData().getValue().shippingAddress.street.equals("1 Navy Way"));
		assertTrue(text(shipping, R.id.view_tv_infos).contains("1 Navy Way"));

		// the card picker
		CommerceCheckoutPaymentCreditCardView card = find(checkout.getWindow().getDecorView(), CommerceCheckoutPaymentCreditCardView.class, row -> true);
		// The default card is the second one added, shown by its last four digits.
		assertTrue(text(card, R.id.view_tv_title).endsWith("4444"));
		click(card.getModifyButton());
		pick("4242", false);
		// The picked card's source becomes the order's payment method.
		await(() -> visa.getId().equals(vm.getMPaymentMethodLiveData().getValue().getSourceId()));

		// one click: the saved card is paid for (the bank's page, then the status check finds it paid)
		click(checkout.findViewById(R.id.view_btn_oneclick_pay));
		CommercePaymentExternalAuthorizationActivity bank = follow(checkout, CommercePaymentExternalAuthorizationActivity.class);
		WebView page = bank.findViewById(R.id.view_webview);
		// The order is marked paid on the backend before the return, so the first status check
		// finds it paid.
		ShopBackend.setPaid(vm.getMOrderLiveData().getValue().id);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("return_url"));
		CommercePaymentLoadingCallbackActivity status = follow(bank, CommercePaymentLoadingCallbackActivity.class);
		// On a paid order, the status check goes straight to the success screen.
		Activity success = follow(status, CommercePaymentSuccessActivity.class);
		assertEquals("Order number FO-00001", text(success, R.id.view_tv_subtitle));
		assertTrue(text(success, R.id.view_tv_text).contains("grace@example.com"));
		// the checkout left behind takes the order for paid: it doesn't cancel it
		assertTrue(vm.isPaymentSuccessful());
	}

	@Test
	public void theCheckoutClosesWhenTheShopCantBeReached() {
		// The bag is loaded first, while the backend is still up; only the checkout then faces an
		// unreachable shop.
		HomeRootActivity home = openTheBag();
		ShopBackend.stop();
		click(home.findViewById(R.id.btn_checkout));
		// The checkout is built from the intent the bag started, after the backend is stopped.
		checkoutController = Robolectric.buildActivity(CommerceCheckoutActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible();
		checkout = checkoutController.get();
		await(() -> checkout.isFinishing());
	}

	@Test
	public void aGuestCreatesTheirAccountWhilePaying() {
		openCheckoutFromTheBag();
		fillTheAddress();
		// The switch in the toggle container asks for an account, which shows the password field.
		click(checkout.findViewById(R.id.view_toggle_container).findViewById(R.id.view_toggle_switch));
		GBProfileBasicField password = checkout.findViewById(R.id.view_edt_password_input);
		password.getEditText().setText("password1");
		// The 3 s idle matches the forms' delay, so the password is kept.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		click(radio(Languages.getCommerceCheckoutFakePayment()));
		click(checkout.findViewById(R.id.view_accept_order_terms).findViewById(R.id.view_checkbox));
		await(() -> vm.isReadyToPay());
		// The account must be created before the payment is made.
		assertTrue(vm.shouldCreateAccountFirst());

		click(checkout.findViewById(R.id.view_order_proceed_button));
		follow(checkout, CommercePaymentSuccessActivity.class);
		assertTrue(GBApiUserManager.instance().isLoggedIn());
		assertEquals("ada@example.com", GBAppUser.instance().getCustomer().getEmail());
		// The backend now knows a customer for the checkout's e-mail.
		assertNotNull(AccountsApi.getCustomerId("ada@example.com"));
	}

	@Test
	public void aGuestOrderIsReadyToPayOnceAddressEmailPaymentShippingAndTermsAreThere() {
		// The view model is built without any screen, on the bag set up in setUp.
		CommerceCheckoutViewModel order = new CommerceCheckoutViewModel(RuntimeEnvironment.getApplication());
		// The order must be loaded and no request running before the state is read.
		await(() -> order.getMOrderLiveData().getValue() != null && !order.getMIsLoading().getValue());
		// The states come in a fixed order; each step below clears one check and exposes the next:
		// billing, sign-up, payment, shipping, terms, then ready.
		assertEquals(ReadyToPayState.INVALID_BILLING_ADDRESS, order.getReadyToPayState());

		GBCustomerAddress address = new GBCustomerAddress();
		address.firstName = "Ada";
		address.lastName = "Lovelace";
		address.street = "1 rue de la Paix";
		address.zipcode = "75002";
		address.city = "Paris";
		address.country = "FR";
		order.getMBillingUserForm().setValue(address);
		order.getMShippingUserForm().setValue(address);
		// Both forms get the same address before the billing address is sent.
		order.updateBillingAddress(address);
		await(() -> order.getMOrderLiveData().getValue().shippingAddress != null);
		assertEquals(ReadyToPayState.SIGNUP_FORM_NOT_VALID, order.getReadyToPayState());

		// the e-mail goes with the address
		order.getSignupLiveData().getValue().setEmail("ada@example.com");
		// Refreshing the addresses sends the e-mail typed in the sign-up form with them.
		order.refreshFormAddresses();
		await(() -> order.getMOrderLiveData().getValue().email.equals("ada@example.com"));
		// a card payment without a card
		assertEquals(ReadyToPayState.NO_PAYMENT_VALID, order.getReadyToPayState());
		order.changePaymentMethodSelection("sandbox");
		idle();
		assertEquals(ReadyToPayState.NO_SHIPPING_METHOD, order.getReadyToPayState());
		order.changeShippingMethodSelection("1");
		await(() -> "1".equals(order.getMOrderLiveData().getValue().shippingMethod) && !order.getMIsLoading().getValue());
		assertEquals(ReadyToPayState.TOS_NOT_ACCEPTED, order.getReadyToPayState());
		order.updateTermsOfService(true);
		await(() -> order.getMOrderLiveData().getValue().acceptTerms && !order.getMIsLoading().getValue());
		assertEquals(ReadyToPayState.READY_TO_PAY, order.getReadyToPayState());

		// not while a request is on its way
		order.changeIsLoadingState(true);
		idle();
		assertEquals(ReadyToPayState.NOT_READY_PROCESSING_PENDING, order.getReadyToPayState());
	}

	// ---- the program's joins

	// The bag section from the launcher, once its checkout button is enabled
	private static HomeRootActivity openTheBag() {
		// The sectionId extra opens the home straight on its bag section.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeRootActivity.class).putExtra("sectionId", "bag");
		HomeRootActivity home = Robolectric.buildActivity(HomeRootActivity.class, intent).setup().visible().get();
		// The button may be absent or disabled until the bag has loaded, so both are awaited.
		await(() -> home.findViewById(R.id.btn_checkout) != null && home.findViewById(R.id.btn_checkout).isEnabled());
		return home;
	}

	private void openCheckoutFromTheBag() {
		HomeRootActivity home = openTheBag();
		click(home.findViewById(R.id.btn_checkout));
		// Clicking only records the checkout's intent; the activity is then built from it.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(CommerceCheckoutActivity.class.getName(), next.getComponent().getClassName());
		checkoutController = Robolectric.buildActivity(CommerceCheckoutActivity.class, next).setup().visible();
		checkout = checkoutController.get();
		// The view model is read from the activity's store under the key "bag".
		vm = ViewModelProviders.of(checkout).get("bag", CommerceCheckoutViewModel.class);
		// The initial load flag is compared with Boolean.TRUE, so a null value counts as not
		// finished.
		await(() -> vm.getMOrderLiveData().getValue() != null && Boolean.TRUE.equals(vm.getMIsInitialOrderLoadFinished().getValue())
				&& !vm.getMIsLoading().getValue());
	}

	/**
	 * Builds, sets up and shows the activity that `from` started next, polling up to 500 idle
	 * rounds for it to be started.
	 */
	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		for (int i = 0; i < 500 && next == null; i++) {
			idle();
			next = shadowOf(from).getNextStartedActivity();
		}
		// The test fails if nothing was started in time or if a screen of another class was
		// started.
		assertNotNull(next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().visible().get();
	}

	// ---- helpers

	private void fillTheAddress() {
		fill(R.id.view_userform_billing, R.id.view_tv_firstname_field, "Ada");
		fill(R.id.view_userform_billing, R.id.view_tv_lastname_field, "Lovelace");
		fill(R.id.view_userform_billing, R.id.view_tv_email_field, "ada@example.com");
		fill(R.id.view_userform_billing, R.id.view_tv_phonenumber_field, "0601020304");
		fill(R.id.view_userform_billing, R.id.view_tv_address_field, "1 rue de la Paix");
		fill(R.id.view_userform_billing, R.id.view_tv_zipcode_field, "75002");
		fill(R.id.view_userform_billing, R.id.view_tv_city_field, "Paris");
		leaveTheFieldsToTheServer();
	}

	/**
	 * Each field is found inside its form, because both the billing and shipping forms can hold
	 * fields with the same ids.
	 */
	private void fill(int formId, int fieldId, String value) {
		GBProfileBasicField field = checkout.findViewById(formId).findViewById(fieldId);
		// The field takes the focus before the text is set, as a typing user's field would.
		field.getEditText().requestFocus();
		field.getEditText().setText(value);
	}

	// The forms keep what was typed 3 s after the last key (the e-mail once its field loses the focus), and send a
	// complete address
	private void leaveTheFieldsToTheServer() {
		// Moving the focus to the city field takes it off the e-mail field, so the e-mail is kept
		// too.
		checkout.findViewById(R.id.view_userform_billing).findViewById(R.id.view_tv_city_field).requestFocus();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// An incomplete address is never sent, so waiting for it would fail; the first test relies
		// on this when the first name is missing.
		if (vm.getMBillingUserForm().getValue().isAddressValid()) {
			await(() -> vm.getMOrderLiveData().getValue().billingAddress != null);
		}
	}

	private void applyCode(View promo, String code) {
		EditText input = promo.findViewById(R.id.view_edt_entercode_input);
		input.setText(code);
		click(promo.findViewById(R.id.view_btn_apply_coupon));
		// The result, accepted or rejected, is in once loading is over.
		await(() -> !vm.getMIsLoading().getValue());
	}

	// The radio row (shipping or payment method) of this title
	private CommerceCheckoutRadioButtonView radio(String title) {
		// Returns null when no row has this title; click() then fails on it.
		return find(checkout.getWindow().getDecorView(), CommerceCheckoutRadioButtonView.class, row -> text(row, R.id.view_tv_title).equals(title));
	}

	/**
	 * Depth-first, the view itself before its children: the first match is returned, or null if
	 * none.
	 */
	private static <V extends View> V find(View view, Class<V> type, Predicate<V> test) {
		if (type.isInstance(view) && test.test(type.cast(view))) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				V found = find(((ViewGroup) view).getChildAt(i), type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	// Opens the picker the checkout started (turned once, when rotated), picks the row showing this text: the checkout
	// gets it back
	private void pick(String shown, boolean rotated) {
		// The picker was only recorded as started for a result; it is built here from that
		// request.
		ShadowActivity.IntentForResult request = shadowOf(checkout).getNextStartedActivityForResult();
		assertEquals(CommerceCheckoutCustomerActivity.class.getName(), request.intent.getComponent().getClassName());
		ActivityController<CommerceCheckoutCustomerActivity> pickerController = Robolectric.buildActivity(CommerceCheckoutCustomerActivity.class, request.intent).setup().visible();
		if (rotated) {
			// Recreating the picker stands in for a rotation.
			pickerController.recreate();
		}
		Activity picker = pickerController.get();
		// The picker's rows load asynchronously, so the row is awaited before it is clicked.
		await(() -> find(picker.getWindow().getDecorView(), ShopRadioButtonContainer.class, row -> allText(row).contains(shown)) != null);
		click(find(picker.getWindow().getDecorView(), ShopRadioButtonContainer.class, row -> allText(row).contains(shown)).getShopRadioView());
		// Picking a row sets the result and closes the picker.
		assertTrue(picker.isFinishing());
		// The picker's result code and intent are delivered to the checkout as its activity
		// result.
		shadowOf(checkout).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The queue is cleared so the next follow() or pick() sees only later starts.
		shadowOf(checkout).clearNextStartedActivities();
		idle();
	}

	/**
	 * Joins the text of every TextView under the view, parents first, each followed by a newline,
	 * so a row can be matched by any of its labels.
	 */
	private static String allText(View view) {
		StringBuilder all = new StringBuilder();
		if (view instanceof TextView) {
			all.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(allText(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}

	/**
	 * Runs one account request and waits until its listener reports success.
	 */
	private static void call(Consumer<GBApiUserManager.GBApiUserListener> request) {
		AtomicBoolean done = new AtomicBoolean();
		request.accept(new GBApiUserManager.GBApiUserListener() {
			@Override
			public void onRequestSuccess() {
				done.set(true);
			}

			@Override
			public void onRequestFailed(String error) {
				// A failed request fails the test with the server's message.
				throw new AssertionError(error);
			}
		});
		await(done::get);
	}

	private String price(int lineId) {
		// The amount is the right-hand text of the price line.
		return ((CommerceCheckoutPriceLineView) checkout.findViewById(lineId)).tvRightTextView.getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * The view is asserted non-null first, so a missing view fails clearly rather than with a
	 * NullPointerException.
	 */
	private static void click(View view) {
		assertNotNull(view);
		view.performClick();
		idle();
	}

	private static void idle() {
		// The main looper is drained, then the thread sleeps 10 ms so background requests can post
		// their results, then it is drained again.
		ShadowLooper.idleMainLooper();
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		ShadowLooper.idleMainLooper();
	}

	private static void await(BooleanSupplier condition) {
		// Up to 3000 rounds of at least 10 ms each, so about 30 s or more, before the final
		// assertion fails.
		for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}
}
