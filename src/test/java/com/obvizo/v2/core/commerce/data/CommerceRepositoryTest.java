/*
 * Robolectric tests that run the commerce repository, a product view model and the commerce
 * services against a local shop backend started for each test. The backend address reaches the app
 * through the shop.backend system property, which tests move elsewhere to cut the app off and set
 * back to reconnect. The app's requests run on its thread pool and post results to the main
 * looper, so each test advances through settle and await instead of asserting right after a call.
 * The repository is a singleton shared by all tests, so setUp reloads the bag to start from the
 * new backend's empty state.
 */
package com.obvizo.v2.core.commerce.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.obvizo.v2.core.commerce.data.database.models.GBBag;
import com.obvizo.v2.core.commerce.data.database.models.GBBagVariant;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.repository.CommerceBagRepositoryData;
import com.obvizo.v2.core.commerce.data.viewmodels.ProductDetailsViewModel;
import com.obvizo.v2.core.commerce.errors.BannerMessageView;
import com.obvizo.v2.core.commerce.services.CommerceOnConnectionService;
import com.obvizo.v2.core.commerce.services.CommercePreloadService;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.ouacom.fosodexo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import shopbackend.ShopBackend;

// The shop's data jobs as the screens run them, against the backend replacement: store infos, a refused add, an offline add, the preload
@RunWith(RobolectricTestRunner.class)
public class CommerceRepositoryTest {

	/**
	 * Base URL of the backend started in setUp, kept so tests can restore shop.backend after
	 * pointing it away.
	 */
	private String backend;
	private CommerceRepository repo;
	private CommerceBagRepositoryData bag;

	@Before
	public void setUp() throws Exception {
		// The value ShopBackend.start returns is used as the port of the URL.
		backend = "http://127.0.0.1:" + ShopBackend.start(0);
		// Set before the repository is used; tests later change this property to move the app's
		// requests elsewhere.
		System.setProperty("shop.backend", backend);
		repo = CommerceRepository.getInstance();
		bag = repo.getBagRepository();
		// the bag of this device, empty on a fresh backend
		settle();
		repo.loadCommerceBag();
		// Waits for the bag request and delivers its posted value, so getValue below is the loaded
		// bag.
		settle();
		assertTrue(bag.getGbBagLive().getValue().getItems().isEmpty());
	}

	@After
	public void tearDown() {
		// Lets requests still running end before the backend stops under them.
		settle();
		ShopBackend.stop();
	}

	@Test
	public void storeInfosComeWithTheirPriceFormat() {
		repo.loadCommerceBaseInfos();
		// Loading is asynchronous; await polls until the LiveData holds a value, or fails after
		// ten seconds.
		await(() -> repo.getCommerceInfos().getValue() != null);

		GBCommerceBaseInfos infos = repo.getCommerceInfos().getValue();
		assertEquals("EUR", infos.currency);
		assertEquals(GBCommerceBaseInfos.TaxMode.TAX_INCL, infos.tax_mode);
		// With the loaded infos, 1234.5 is written with a space between thousands, a comma before
		// the decimals and the euro sign after the number.
		assertEquals("1 234,50 €", CommerceUtils.getFormattedPrice(1234.5));
	}

	@Test
	public void anAddToBagRefusedByTheApiShowsAnErrorBannerThatATapHides() {
		// setup() takes the activity through create, start and resume so the banner can be
		// attached and shown.
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		BannerMessageView banner = new BannerMessageView(activity);
		// Starts hidden, so the wait below only passes once the refused add shows it.
		banner.setVisibility(View.GONE);
		activity.setContentView(banner);

		// out of stock
		openProduct("catalog_cards", "106", "10601").addToCartVariant();
		// await idles the main looper on each round, which lets the refusal posted by the request
		// reach the banner.
		await(() -> banner.getVisibility() == View.VISIBLE);
		assertEquals(Languages.getCommerceDetailsAddToCartFailed(), ((GBTextView) banner.findViewById(R.id.view_tv_title)).getText().toString());
		// The refused variant must not be in the bag.
		assertNull(item("10601"));

		banner.performClick();
		// The tap's effect is posted to the main looper, so it is run before checking.
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void anAddToBagMadeOfflineIsSentWhenTheConnectionComesBack() {
		ProductDetailsViewModel tee = openProduct("catalog", "102", "10201");
		// The current network is kept to be put back later.
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();

		// offline: the item goes into the bag, marked offline
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// Requests are also moved away from the running backend, so an add that still tried the
		// network could not reach it.
		System.setProperty("shop.backend", "http://127.0.0.1:1");
		tee.addToCartVariant();
		settle();
		// Reference kept so the wait below can tell the server's item apart from this offline one.
		GBBagVariant offline = item("10201");
		assertTrue(offline.isOffline());

		// the connection comes back: the app's service sends the change, then the bag comes from the server
		shadowOf(connectivity).setActiveNetworkInfo(network);
		System.setProperty("shop.backend", backend);
		// Going through false first gives observers an offline-to-online change, after which the
		// app starts the service fetched below.
		GBNetworkManager.instance().mHasNetworkConnectionLiveData.setValue(false);
		GBNetworkManager.instance().mHasNetworkConnectionLiveData.setValue(true);
		// Robolectric records started services without running them, so the test takes the
		// recorded intent and runs the service with it.
		Intent service = startedService(CommerceOnConnectionService.class);
		assertNotNull(service);
		// startCommand(0, 1) passes no flags and start id 1.
		Robolectric.buildService(CommerceOnConnectionService.class, service).create().startCommand(0, 1);

		// The bag has been replaced once the same variant appears as a different object from the
		// offline one.
		await(() -> item("10201") != null && item("10201") != offline);
		assertFalse(item("10201").isOffline());
		// A quantity of 1 shows the offline add was sent once and not repeated.
		assertEquals(1, item("10201").getQuantity());
		assertFalse(bag.hasOfflineItems());
	}

	@Test
	public void theCatalogPreloadedAtAStartIsKeptByTheNextStartOffline() {
		CommerceCacheManager cache = CommerceCacheManager.getInstance();
		// Cleared first so the entry checked below can only come from this preload.
		cache.clearCache();
		// Creating the service starts the preload; settle waits for its requests.
		Robolectric.buildService(CommercePreloadService.class).create();
		settle();
		assertNotNull(cache.getVariantById("10201"));

		System.setProperty("shop.backend", "http://127.0.0.1:1");
		// Second start with the backend out of reach: the variant must still be cached, so a
		// failed preload keeps the catalog of the previous one.
		Robolectric.buildService(CommercePreloadService.class).create();
		settle();
		assertNotNull(cache.getVariantById("10201"));
	}

	private ProductDetailsViewModel openProduct(String sectionId, String productId, String variantId) {
		ProductDetailsViewModel page = new ProductDetailsViewModel(RuntimeEnvironment.getApplication());
		page.initializeViewModel(sectionId, productId, variantId);
		// The wait needs the variant asked for, so a value left from an earlier load cannot
		// satisfy it.
		await(() -> page.getVariantDetailsLiveData().getValue() != null && page.getVariantDetailsLiveData().getValue().id.equals(variantId));
		return page;
	}

	// The last start of this service the app asked for (the app also starts the preload)
	private static Intent startedService(Class<?> serviceClass) {
		Application app = RuntimeEnvironment.getApplication();
		Intent found = null;
		// getNextStartedService removes each intent it returns, so the loop drains the whole
		// record and keeps the last match; a later call sees none of these starts.
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
			if (intent.getComponent().getClassName().equals(serviceClass.getName())) {
				found = intent;
			}
		}
		return found;
	}

	private GBBagVariant item(String variantId) {
		GBBag current = bag.getGbBagLive().getValue();
		// null while no bag is loaded.
		if (current != null && bag.getListBagItems() != null) {
			for (GBBagVariant item : bag.getListBagItems()) {
				// Returns the first item whose variant id matches, or null when none does.
				if (item.getVariant().id.equals(variantId)) {
					return item;
				}
			}
		}
		return null;
	}

	// Waits for the app's requests to end and delivers what they posted to the main thread
	private static void settle() {
		GBThreadPoolExecutor pool = GBThreadPoolExecutor.instance();
		// Polls until the pool has no running task and an empty queue, then runs what those tasks
		// posted to the main thread.
		await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		ShadowLooper.idleMainLooper();
	}

	private static void await(BooleanSupplier condition) {
		// Ten-second limit; each round idles the main looper so posted results land, then sleeps
		// 10 ms so pool threads can progress.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			// Fails the test with "timed out" instead of hanging.
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// Rethrown unchecked because await declares no exceptions.
				throw new RuntimeException(e);
			}
		}
	}
}
