/*
 * Covers the commerce search screens against a local ShopBackend. The helpers open the "search"
 * section of HomeRootActivity and type a keyword into the navbar field, then press Enter. They
 * wait for the swipe layout to stop refreshing, then read the titles of the list's attached rows
 * and the empty-state text. The recent-search checks go through the RecentSearchManager instance,
 * which outlives any one activity.
 */
package com.obvizo.v2.core.commerce_search.fragments;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.commerce.catalog.detail.activities.CatalogProductDetailActivity;
import com.obvizo.v2.core.commerce_search.CommerceSearchActivity;
import com.obvizo.v2.core.commerce_search.CommerceSearchListItemView;
import com.obvizo.v2.core.commerce_search.views.CommerceRecentSearchCellView;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;
import com.ouacom.fosodexo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import shopbackend.ShopBackend;

// The commerce search: the "search" section of the home, and the search screen the search widget opens with a keyword
@RunWith(RobolectricTestRunner.class)
public class CommerceSearchSectionFragmentTest {

	@Before
	public void setUp() throws Exception {
		System.setProperty("shop.backend", "http://127.0.0.1:" + ShopBackend.start(0));
	}

	@After
	public void tearDown() {
		ShopBackend.stop();
	}

	private static HomeRootActivity openSearchSection() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeRootActivity.class).putExtra("sectionId", "search");
		// Built, set up and made visible, so its views can be laid out and clicked.
		HomeRootActivity activity = Robolectric.buildActivity(HomeRootActivity.class, intent).setup().visible().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	// Types the keyword in the navbar's field and presses Enter
	private static void search(Activity activity, String keyword) {
		EditText field = activity.findViewById(R.id.et_search_navbar);
		field.setText(keyword);
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Sends a full key press, down then up, as a hardware Enter would.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		awaitResults(activity);
	}

	/**
	 * Idles the main looper up to 500 rounds of 10 ms until the list stops refreshing. If
	 * refreshing has not started at the first check, it returns at once.
	 */
	private static void awaitResults(Activity activity) {
		SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_layout);
		for (int i = 0; i < 500; i++) {
			ShadowLooper.idleMainLooper();
			if (!swipe.isRefreshing()) {
				break;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertEquals(false, swipe.isRefreshing());
	}

	/**
	 * Reads only the rows the RecyclerView has attached, not every adapter item.
	 */
	private static List<String> shownTitles(Activity activity) {
		GBRecyclerView list = activity.findViewById(R.id.list_recyclerview);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			titles.add(((CommerceSearchListItemView) list.getChildAt(i)).mTVTitle.getText().toString());
		}
		return titles;
	}

	/**
	 * Returns null while the empty container is hidden, otherwise its text.
	 */
	private static String emptyText(Activity activity) {
		return activity.findViewById(R.id.empty_container).getVisibility() == View.VISIBLE
				? ((TextView) activity.findViewById(R.id.tv_empty_text)).getText().toString() : null;
	}

	@Test
	public void aKeywordShowsTheMatchingProductsWhichOpenTheProductPage() {
		HomeRootActivity home = openSearchSection();
		// Before any search the empty state invites the user to search.
		assertEquals(Languages.getSearchSomething(), emptyText(home));

		search(home, "cotton");
		// Rows are shown in the order the backend returned them.
		assertEquals(asList("Organic cotton tee", "Hoodie", "Striped tee"), shownTitles(home));
		assertEquals(null, emptyText(home));

		GBRecyclerView list = home.findViewById(R.id.list_recyclerview);
		// The second row, "Hoodie", opens its product page; the intent carries product 111 and its
		// three variant ids.
		list.getChildAt(1).performClick();
		Intent product = shadowOf(home).getNextStartedActivity();
		assertEquals(CatalogProductDetailActivity.class.getName(), product.getComponent().getClassName());
		CatalogProductDetailActivity.ProductDetailsDataExtra extra =
				(CatalogProductDetailActivity.ProductDetailsDataExtra) product.getSerializableExtra("EXTRA_PRODUCT_DETAILS_DATA_KEY");
		assertEquals("111", extra.getSelectedProductId());
		assertEquals(3, extra.getListVariantsIds().size());
		CatalogProductDetailActivity page = Robolectric.buildActivity(CatalogProductDetailActivity.class, product).setup().visible().get();
		ViewPager pager = page.findViewById(R.id.viewpager);
		// The detail page opens on pager item 1, not the first variant.
		assertEquals(1, pager.getCurrentItem());

		search(home, "zzz");
		// A keyword with no match empties the list, and the message names the keyword.
		assertEquals(asList(), shownTitles(home));
		assertEquals(Languages.getSearchNoResults("zzz"), emptyText(home));
	}

	@Test
	public void recentSearchesAreKeptAndReused() {
		HomeRootActivity home = openSearchSection();
		search(home, "cotton");
		search(home, "leather");
		// Newest first: "leather" was searched last.
		assertEquals(asList("leather", "cotton"), RecentSearchManager.getInstance().getListRecentSearchs("search"));

		// A new activity still shows the two searches, kept by the manager rather than by the
		// first activity.
		HomeRootActivity again = openSearchSection();
		// Focusing the field is what reveals the recent-search list.
		again.findViewById(R.id.et_search_navbar).requestFocus();
		ShadowLooper.idleMainLooper();
		View recent = again.findViewById(R.id.recent_search_container);
		assertEquals(View.VISIBLE, recent.getVisibility());
		GBRecyclerView recentList = recent.findViewById(R.id.cell_recyclerview);
		assertEquals(2, recentList.getChildCount());
		CommerceRecentSearchCellView leather = (CommerceRecentSearchCellView) recentList.getChildAt(0);
		CommerceRecentSearchCellView cotton = (CommerceRecentSearchCellView) recentList.getChildAt(1);
		assertEquals("leather", leather.getSearchTextview().getText().toString());
		assertEquals("cotton", cotton.getSearchTextview().getText().toString());

		leather.getDeleteView().performClick();
		// The manager is updated at once, before the looper runs.
		assertEquals(asList("cotton"), RecentSearchManager.getInstance().getListRecentSearchs("search"));

		// Lets the list rebind after the delete, so that its first row is now "cotton".
		ShadowLooper.idleMainLooper();
		recentList.getChildAt(0).performClick();
		awaitResults(again);
		// Picking a recent search hides the list, fills the field and runs that search.
		assertEquals(View.GONE, recent.getVisibility());
		assertEquals("cotton", ((EditText) again.findViewById(R.id.et_search_navbar)).getText().toString());
		assertEquals(asList("Organic cotton tee", "Hoodie", "Striped tee"), shownTitles(again));
	}

	@Test
	public void anEmptyKeywordSearchesNothing() {
		HomeRootActivity home = openSearchSection();
		// A keyword made only of spaces counts as empty: nothing is searched and nothing is
		// stored.
		search(home, "   ");

		assertEquals(Languages.getSearchSomething(), emptyText(home));
		assertEquals(asList(), RecentSearchManager.getInstance().getListRecentSearchs("search"));
	}

	@Test
	public void theSearchScreenSearchesTheKeywordItIsOpenedWith() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommerceSearchActivity.class)
				.putExtra("keyword", "leather").putExtra("sectionId", "search");
		CommerceSearchActivity activity = Robolectric.buildActivity(CommerceSearchActivity.class, intent).setup().visible().get();
		// The screen starts the search from its "keyword" extra, with no typing.
		awaitResults(activity);

		assertEquals("leather", ((EditText) activity.findViewById(R.id.et_search_navbar)).getText().toString());
		assertEquals(asList("Leather backpack", "Crossbody pouch", "Leather belt"), shownTitles(activity));
		// A search started from the extra is recorded as a recent search too.
		assertEquals(asList("leather"), RecentSearchManager.getInstance().getListRecentSearchs("search"));
	}
}
