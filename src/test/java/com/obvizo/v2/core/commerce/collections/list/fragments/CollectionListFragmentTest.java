/*
 * Opens the home on each of the two collections sections, the classic and the visual one, against
 * a local ShopBackend started for each test. For each section it checks the list's row type and
 * titles. It then clicks every row and opens the home again from the intent that was started. The
 * opened home must show the target section's catalog fragment in its root content.
 */
package com.obvizo.v2.core.commerce.collections.list.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.commerce.catalog.list.fragments.CatalogListCardFragment;
import com.obvizo.v2.core.commerce.catalog.list.fragments.CatalogListGridFragment;
import com.obvizo.v2.core.commerce.collections.list.views.CollectionListClassicView;
import com.obvizo.v2.core.commerce.collections.list.views.CollectionListVisualView;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.ouacom.fosodexo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import shopbackend.ShopBackend;

// The collections sections of the home, classic and visual: a row per target section, which opens it on the home
@RunWith(RobolectricTestRunner.class)
public class CollectionListFragmentTest {

	@Before
	public void setUp() throws Exception {
		// Each test gets its own backend, and the app reaches it through the shop.backend system
		// property.
		System.setProperty("shop.backend", "http://127.0.0.1:" + ShopBackend.start(0));
	}

	@After
	public void tearDown() {
		ShopBackend.stop();
	}

	private static HomeRootActivity open(Intent intent) {
		HomeRootActivity activity = Robolectric.buildActivity(HomeRootActivity.class, intent).setup().visible().get();
		// Idling once lets the section's content, loaded after setup, reach the list.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	@Test
	public void eachRowOfTheClassicAndVisualCollectionsOpensItsSection() {
		// The targets, titles and fragment classes match by index, in the list's row order.
		String[] targets = {"catalog", "catalog_cards"};
		String[] titles = {"New in", "Bags"};
		Class<?>[] screens = {CatalogListGridFragment.class, CatalogListCardFragment.class};
		for (String sectionId : new String[] {"collections", "collections_visual"}) {
			Class<?> cell = sectionId.equals("collections") ? CollectionListClassicView.class : CollectionListVisualView.class;
			HomeRootActivity home = open(new Intent(RuntimeEnvironment.getApplication(), HomeRootActivity.class).putExtra("sectionId", sectionId));
			GBRecyclerView list = home.findViewById(R.id.view_list);
			// The list must hold exactly one row per target.
			assertEquals(targets.length, list.getChildCount());
			for (int i = 0; i < targets.length; i++) {
				View row = list.getChildAt(i);
				assertEquals(cell, row.getClass());
				assertEquals(titles[i], ((TextView) row.findViewById(R.id.view_title)).getText().toString());

				row.performClick();
				// getNextStartedActivity removes the intent it returns, so each row's click is
				// read on its own.
				Intent next = shadowOf(home).getNextStartedActivity();
				assertEquals(HomeRootActivity.class.getName(), next.getComponent().getClassName());
				assertEquals(targets[i], next.getStringExtra("sectionId"));
				// The started intent is opened as a new home, and its root content must hold that
				// section's fragment.
				assertEquals(screens[i], open(next).getSupportFragmentManager().findFragmentById(R.id.root_content).getClass());
			}
		}
	}
}
