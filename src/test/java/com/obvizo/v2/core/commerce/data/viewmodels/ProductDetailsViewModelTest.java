package com.obvizo.v2.core.commerce.data.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.repository.CatalogProductDetailsRepositoryData.DropdownOptionDisplay;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

import shopbackend.ShopBackend;

// A product page: the variant asked, then the variant of the options the user picks
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsViewModelTest {

	@Before
	public void setUp() throws Exception {
		System.setProperty("shop.backend", "http://127.0.0.1:" + ShopBackend.start(0));
	}

	@After
	public void tearDown() {
		// the app's requests end and what they posted to the main thread is delivered
		GBThreadPoolExecutor pool = GBThreadPoolExecutor.instance();
		await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		ShadowLooper.idleMainLooper();
		ShopBackend.stop();
	}

	@Test
	public void theVariantFollowsTheOptionsPicked() {
		ProductDetailsViewModel page = new ProductDetailsViewModel(RuntimeEnvironment.getApplication());
		page.initializeViewModel("catalog", "101", "10102");
		await(() -> variantId(page).equals("10102") && page.getDisplayedOptions().getValue() != null
				&& page.getDisplayedOptions().getValue().size() == 2);

		GBVariant variant = page.getVariantDetailsLiveData().getValue();
		assertEquals("Linen shirt", page.getProductDetailsLiveData().getValue().title);
		assertEquals(59.0, variant.price, 0.001);
		List<DropdownOptionDisplay> options = page.getDisplayedOptions().getValue();
		assertEquals("size", options.get(0).getTitle());
		assertEquals("M", options.get(0).getSelectedValue());
		assertEquals("colour", options.get(1).getTitle());
		assertEquals("White", options.get(1).getSelectedValue());
		assertEquals(List.of("White", "Sky"), options.get(1).getValues());

		// the colour "Sky" in size M
		page.setIsUIInitialized(true);
		page.changeOptionSelection(options.get(1).getId(), "Sky");
		await(() -> variantId(page).equals("10104"));
		assertEquals("M", page.getVariantDetailsLiveData().getValue().option_values.get(0).label);
		assertTrue(page.getIsAvailable().getValue());
	}

	private static String variantId(ProductDetailsViewModel page) {
		GBVariant variant = page.getVariantDetailsLiveData().getValue();
		return variant != null ? variant.id : "";
	}

	private static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
