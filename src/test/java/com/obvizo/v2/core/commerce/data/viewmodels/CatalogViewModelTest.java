package com.obvizo.v2.core.commerce.data.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import shopbackend.ShopBackend;

// A catalog section's products as its list screen loads them: the first page, then the next one
@RunWith(RobolectricTestRunner.class)
public class CatalogViewModelTest {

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
	public void aSectionsProductsComePageByPage() {
		// the section "catalog" shows the collection "New in", 4 products a page, the last added first
		CatalogViewModel list = new CatalogViewModel(RuntimeEnvironment.getApplication());
		list.initialize("catalog");
		list.cleanFilters();
		await(() -> list.hasMorePages() && titles(list).size() == 4);
		assertEquals(List.of("Denim jacket", "Leather backpack", "Linen shirt", "Wool beanie"), titles(list));

		list.loadMore();
		await(() -> titles(list).size() == 6);
		assertEquals(List.of("Denim jacket", "Leather backpack", "Linen shirt", "Wool beanie", "Organic cotton tee", "Hoodie"), titles(list));
		assertFalse(list.hasMorePages());
	}

	private static List<String> titles(CatalogViewModel list) {
		List<String> titles = new ArrayList<>();
		if (list.getVariantsList().getValue() != null) {
			for (GBVariant variant : list.getVariantsList().getValue()) {
				titles.add(variant.product.title);
			}
		}
		return titles;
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
