package com.obvizo.v2.core.users.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.stripe.android.model.Card;
import com.stripe.android.model.Source;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Consumer;

import shopbackend.ShopBackend;

// The account requests the login and profile screens make, as they make them, against the backend replacement
@RunWith(RobolectricTestRunner.class)
public class GBApiCommerceUserManagerTest {

	private static final String EMAIL = "lea.martin@example.com";
	private static final String PASSWORD = "linen-2024";

	private Activity activity;
	private final GBApiCommerceUserManager manager = GBApiCommerceUserManager.instance();

	@Before
	public void setUp() throws Exception {
		System.setProperty("shop.backend", "http://127.0.0.1:" + ShopBackend.start(0));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		manager.doLocalLogout();
	}

	@After
	public void tearDown() {
		ShopBackend.stop();
	}

	@Test
	public void signUpLogsInAndAnEmailCanHaveOneAccountOnly() {
		assertTrue(await(l -> manager.doInternCreate(activity, null, EMAIL, PASSWORD, l)).success);

		assertTrue(manager.isLoggedIn());
		assertEquals(GBApiUserManager.UserState.LOGGEDIN, manager.getUserStateLiveData().getValue());
		assertEquals(EMAIL, GBAppUser.instance().getCustomer().getEmail());
		assertEquals(EMAIL, manager.getLastValidLogin());

		Result again = await(l -> manager.doInternCreate(activity, null, EMAIL, PASSWORD, l));
		assertFalse(again.success);
		assertEquals("An account already exists with this email.", again.error);
		assertEquals(again.error, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void onlyTheRightPasswordLogsInAndTheLogoutForgetsTheCustomer() {
		await(l -> manager.doInternCreate(activity, null, EMAIL, PASSWORD, l));
		assertTrue(await(l -> manager.doLogout(activity, l)).success);
		assertFalse(manager.isLoggedIn());
		assertNull(GBAppUser.instance().getCustomer());

		Result wrong = await(l -> manager.doInternLogin(activity, EMAIL, "cotton-2024", l));
		assertFalse(wrong.success);
		assertEquals("Wrong email or password.", wrong.error);
		assertEquals(wrong.error, ShadowToast.getTextOfLatestToast());
		assertEquals(GBApiUserManager.UserState.LOGGEDOUT, manager.getUserStateLiveData().getValue());

		assertTrue(await(l -> manager.doInternLogin(activity, EMAIL, PASSWORD, l)).success);
		assertEquals(GBApiUserManager.UserState.LOGGEDIN, manager.getUserStateLiveData().getValue());
		assertEquals(EMAIL, GBAppUser.instance().getCustomer().getEmail());
	}

	@Test
	public void anAddedAddressIsTheDefaultOneUntilAnotherIsChosenAndDeletingItMovesTheDefault() {
		await(l -> manager.doInternCreate(activity, null, EMAIL, PASSWORD, l));
		await(l -> manager.doAddAddress(activity, l, "Léa", "Martin", "", "", "12 rue des Lilas", "", "69003", "Lyon", "FR", "FR-ARA"));
		assertTrue(await(l -> manager.doAddAddress(activity, l, "Léa", "Martin", "Atelier Lin", "FR123", "3 quai Rambaud", "Bât. B",
				"69002", "Lyon", "FR", "FR-ARA")).success);

		GBCustomer customer = GBAppUser.instance().getCustomer();
		List<GBCustomerAddress> addresses = customer.getAllAddresses();
		assertEquals(2, addresses.size());
		String home = addresses.get(0).getId();
		String workshop = addresses.get(1).getId();
		assertEquals(workshop, customer.getDefaultAddress());
		assertEquals("Léa Martin\nAtelier Lin\n3 quai Rambaud\nBât. B\n69002 Lyon\nFrance\n\n(VAT number: FR123)",
				AddressFormatter.getFormattedAddress(addresses.get(1)));

		assertTrue(await(l -> manager.doUpdateDefaultShippingAddress(activity, home, l)).success);
		assertEquals(home, GBAppUser.instance().getCustomer().getDefaultAddress());

		assertTrue(await(l -> manager.doDeleteAddress(activity, l, home, true)).success);
		customer = GBAppUser.instance().getCustomer();
		assertEquals(1, customer.getAllAddresses().size());
		assertEquals(workshop, customer.getDefaultAddress());

		Result gone = await(l -> manager.doDeleteAddress(activity, l, home, true));
		assertFalse(gone.success);
		assertEquals(1, GBAppUser.instance().getCustomer().getAllAddresses().size());
	}

	@Test
	public void aDeletedDefaultCardLeavesTheOtherOneAsDefault() {
		await(l -> manager.doInternCreate(activity, null, EMAIL, PASSWORD, l));
		Source visa = new Source("src_visa0001", new Card("4242 4242 4242 4242", 12, 2030, "123"));
		Source mastercard = new Source("src_mc0002", new Card("5555 5555 5555 4444", 3, 31, "456"));
		await(l -> manager.doAddCard(activity, l, visa));
		await(l -> manager.doAddCard(activity, l, mastercard));
		assertTrue(await(l -> manager.doSetDefaultCard(activity, l, "src_visa0001")).success);

		assertTrue(await(l -> manager.getCardsList(activity, l, true)).success);
		GBCustomerStripeData cards = GBAppUser.instance().getCustomer().getStripeData();
		assertEquals(2, cards.getSources().size());
		assertEquals("src_visa0001", cards.getDefaultSource());
		assertEquals("Visa\n****-4242\n12/2030", CreditCardFormatter.getFormattedCardInfo(cards.getDefaultCustomerSource().getCard()));

		assertTrue(await(l -> manager.doDeleteCard(activity, l, "src_visa0001")).success);
		cards = GBAppUser.instance().getCustomer().getStripeData();
		assertEquals(1, cards.getSources().size());
		assertEquals("src_mc0002", cards.getDefaultSource());
		assertEquals("****-4444", CreditCardFormatter.getOneLineCardInfo(cards.getDefaultCustomerSource().getCard()));
	}

	// Makes the call with a listener, and waits for its answer on the main thread
	private static Result await(Consumer<GBApiUserManager.GBApiUserListener> call) {
		Result result = new Result();
		call.accept(result);
		for (int i = 0; i < 1000 && result.success == null; i++) {
			ShadowLooper.idleMainLooper();
			if (result.success == null) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		assertNotNull("no answer", result.success);
		return result;
	}

	private static class Result implements GBApiUserManager.GBApiUserListener {
		Boolean success;
		String error;

		@Override
		public void onRequestSuccess() {
			success = true;
		}

		@Override
		public void onRequestFailed(String errorMessage) {
			success = false;
			error = errorMessage;
		}
	}
}
