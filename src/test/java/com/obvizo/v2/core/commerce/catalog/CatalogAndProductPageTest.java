package com.obvizo.v2.core.commerce.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.obvizo.v2.core.commerce.catalog.detail.activities.CatalogProductDetailActivity;
import com.obvizo.v2.core.commerce.catalog.detail.fragments.CatalogDetailClassicFragment;
import com.obvizo.v2.core.commerce.catalog.list.views.CatalogListItemView;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBBag;
import com.obvizo.v2.core.commerce.data.database.models.GBBagVariant;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.languages.Languages;
import com.ouacom.fosodexo.R;

import shopbackend.ShopBackend;

// The catalog sections (grid and cards) opened from the home, and the product page opened from a cell,
// on the backend replacement's catalog
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
// The grid's test first: the program hasn't shown the catalog yet
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CatalogAndProductPageTest {

	// One backend for the class: the app keeps its bag between the tests
	@BeforeClass
	public static void startBackend() throws Exception {
		// start(0) returns the port the backend listens on, and that port goes into the address
		// the app reads from the shop.backend property.
		System.setProperty("shop.backend", "http://127.0.0.1:" + ShopBackend.start(0));
		// Reset when the class starts, so that the first test of this class loads the store and
		// bag from this class's backend.
		loaded = false;
	}

	/**
	 * Set once the store infos and the bag have both arrived. Later tests skip the load, so the
	 * bag carries over from one test to the next.
	 */
	private static boolean loaded;

	// As the app does when it starts: the store's infos (price format) and the bag, from this backend
	@Before
	public void loadStoreAndBag() throws Exception {
		if (!loaded) {
			CommerceRepository.getInstance().loadCommerceBaseInfos();
			CommerceRepository.getInstance().loadCommerceBag();
			// Both values must be there before any test runs: the prices are formatted with the
			// store's infos, and the add-to-bag checks read the bag.
			waitFor(() -> CommerceRepository.getInstance().getCommerceInfos().getValue() != null
					&& CommerceRepository.getInstance().getBagRepository().getGbBagLive().getValue() != null);
			loaded = true;
		}
	}

	@AfterClass
	public static void stopBackend() {
		// Stopped only after the last test, because every test shares this backend's catalog and
		// bag.
		ShopBackend.stop();
	}

	// Runs the main looper until the condition holds (the requests run on background threads)
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 200 rounds, each advancing the main looper by 20 ms and sleeping 20 ms for real,
		// so about 4 s of waiting before the timeout. The sleep lets the request threads finish
		// and post their results.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		// A last run of the looper handles anything posted after the final check.
		ShadowLooper.idleMainLooper();
		assertTrue("timed out", condition.getAsBoolean());
	}

	public static HomeRootActivity openSection(String sectionId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeRootActivity.class).putExtra("sectionId", sectionId);
		// visible() attaches the window, so the views get laid out and the lists bind their cells.
		return Robolectric.buildActivity(HomeRootActivity.class, intent).setup().visible().get();
	}

	static CatalogListItemView cell(RecyclerView list, int position) {
		RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
		// Null until the list has laid out a holder at that position, so callers poll it.
		return holder != null ? (CatalogListItemView) holder.itemView : null;
	}

	// The product page of the first product of the "New in" grid, opened by a tap on its cell
	static CatalogProductDetailActivity openFirstProduct() throws Exception {
		HomeRootActivity home = openSection("catalog");
		RecyclerView list = home.findViewById(R.id.list);
		waitFor(() -> cell(list, 0) != null);
		cell(list, 0).performClick();
		// The click only records the started intent. The test builds the product page from that
		// intent itself.
		Intent next = shadowOf(home).getNextStartedActivity();
		CatalogProductDetailActivity detail = Robolectric.buildActivity(CatalogProductDetailActivity.class, next).setup().visible().get();
		// The page's container turns visible once the product has loaded.
		waitFor(() -> selectedPage(detail) != null && selectedPage(detail).getView() != null
				&& selectedPage(detail).getView().findViewById(R.id.container).getVisibility() == View.VISIBLE);
		return detail;
	}

	/**
	 * The pager holds several product pages, and only the one the user is on counts. Returns null
	 * before the pages are attached.
	 */
	static CatalogDetailClassicFragment selectedPage(CatalogProductDetailActivity detail) {
		for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof CatalogDetailClassicFragment && ((CatalogDetailClassicFragment) fragment).isSelectedFragment()) {
				return (CatalogDetailClassicFragment) fragment;
			}
		}
		return null;
	}

	/**
	 * Null when there is no bag yet, the bag has no items, or no line holds this variant.
	 */
	static GBBagVariant bagLine(String variantId) {
		GBBag bag = CommerceRepository.getInstance().getBagRepository().getGbBagLive().getValue();
		if (bag != null && bag.getItems() != null) {
			for (GBBagVariant line : bag.getItems()) {
				if (line.getVariant().id.equals(variantId)) {
					return line;
				}
			}
		}
		return null;
	}

	// What the next frame does after a scroll (Robolectric draws no frames): tells the scroll listeners
	static void frameAfterScroll(View view) throws Exception {
		// A hidden framework method, reached by reflection. Without it the list's scroll listeners
		// never run, and the load-more never starts.
		java.lang.reflect.Method dispatch = android.view.ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
		dispatch.setAccessible(true);
		dispatch.invoke(view.getViewTreeObserver());
	}

	/**
	 * A 1200 px drag downwards over 150 ms: down at y 200, moves to 700 and 1400, up at 1400. At
	 * xxhdpi (3 px per dp) that is 400 dp, inside the 731 dp screen. All events share the same
	 * down time t.
	 */
	static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 500, 700, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 500, 1400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 500, 1400, 0));
	}

	/**
	 * Under NAME_ASCENDING this name sorts first ("aG" before "an"), so it runs before any other
	 * test has opened the catalog.
	 */
	@Test
	public void aGridOpenedFromTheHomeMenuShowsTheProductsLoadsMoreRefreshesAndOpensAProduct() throws Exception {
		// "New in" tapped in the menu of the home
		HomeRootActivity home = openSection("home");
		// Waits for the home widgets so the menu is built before its second entry is tapped.
		waitFor(() -> ((RecyclerView) home.findViewById(R.id.widgets_list)).getChildCount() > 0);
		((ViewGroup) home.findViewById(R.id.root_browsing_menu)).getChildAt(1).performClick();
		RecyclerView list = home.findViewById(R.id.list);
		SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_layout);

		// The first page (4 of the 6 products of "New in"): title, price and picture
		waitFor(() -> list.getAdapter().getItemCount() == 4 && cell(list, 0) != null);
		CatalogListItemView first = cell(list, 0);
		assertEquals("Leather backpack", first.mTVTitle.getText().toString());
		assertEquals("149,00 €", first.mTVSalePrice.getText().toString());
		waitFor(() -> first.mIVThumbnail.getDrawable() != null);
		// no more before a scroll
		assertEquals(4, list.getAdapter().getItemCount());

		// Load more at the end of the list
		list.scrollBy(0, list.computeVerticalScrollRange());
		frameAfterScroll(list);
		// 6 is every product of "New in", so the second page has been appended. The loading flag
		// must also be off before the next step.
		waitFor(() -> list.getAdapter().getItemCount() == 6 && !swipe.isLoadingMore());

		// Pull to refresh from the top: the list starts again from its first page
		list.scrollToPosition(0);
		// scrollToPosition only takes effect at the next layout, and the pull refreshes only from
		// the top.
		waitFor(() -> !list.canScrollVertically(-1));
		pull(swipe);
		assertTrue(swipe.isRefreshing());
		// Back to 4: the refresh replaced the list with its first page.
		waitFor(() -> list.getAdapter().getItemCount() == 4 && !swipe.isRefreshing());

		// A tap opens the product page on that product, with the list's products to swipe through
		cell(list, 0).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(CatalogProductDetailActivity.class.getName(), next.getComponent().getClassName());
		CatalogProductDetailActivity.ProductDetailsDataExtra extra = (CatalogProductDetailActivity.ProductDetailsDataExtra) next.getSerializableExtra("EXTRA_PRODUCT_DETAILS_DATA_KEY");
		assertEquals("105", extra.getSelectedProductId());
		// One variant id per product the list held after the refresh.
		assertEquals(4, extra.getListVariantsIds().size());
	}

	@Test
	public void theCardsShowOneProductARowWithTheCompareAtPriceStruckThrough() throws Exception {
		HomeRootActivity home = openSection("catalog_cards");
		RecyclerView list = home.findViewById(R.id.list);
		waitFor(() -> cell(list, 1) != null);

		CatalogListItemView onSale = cell(list, 0);
		CatalogListItemView second = cell(list, 1);
		// Same left edge, and the second cell starts below the first: one card per row.
		assertEquals(onSale.getLeft(), second.getLeft());
		assertTrue(second.getTop() >= onSale.getBottom());

		// A compare-at price is shown struck through beside the price; none when the product has no compare-at price
		assertEquals("Leather backpack", onSale.mTVTitle.getText().toString());
		assertEquals("179,00 €", onSale.mTVStrikePrice.getText().toString());
		assertTrue((onSale.mTVStrikePrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("149,00 €", onSale.mTVSalePrice.getText().toString());
		assertEquals(View.GONE, second.mTVStrikePrice.getVisibility());
	}

	@Test
	public void theProductPageSwitchesTheVariantAndAddsToTheBag() throws Exception {
		CatalogProductDetailActivity detail = openFirstProduct();
		View page = selectedPage(detail).getView();

		// Slideshow of the product's 3 pictures, summary, description, similar products
		RecyclerView slideshow = page.findViewById(R.id.cell_recyclerview);
		assertEquals(3, slideshow.getAdapter().getItemCount());
		assertEquals("Full-grain leather, laptop sleeve.", ((TextView) page.findViewById(R.id.tv_description)).getText().toString());
		WebView description = page.findViewById(R.id.webview);
		assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("padded 15\" laptop sleeve"));
		RecyclerView similar = page.findViewById(R.id.similar_container).findViewById(R.id.list);
		assertEquals(3, similar.getAdapter().getItemCount());

		// The colour option switches the variant: Cognac (10501) to Black (10502)
		AppCompatSpinner colour = page.findViewById(R.id.option_spinner);
		assertEquals("Cognac", colour.getSelectedItem());
		colour.setSelection(1);
		// Spinner index 1 is Black. The variant id changes only once the page has loaded the new
		// variant.
		waitFor(() -> "10502".equals(selectedVariantId(detail)));
		waitFor(() -> "Black".equals(((TextView) page.findViewById(R.id.dropdown_value_selection)).getText().toString()));

		// Add to bag: the success banner, and the bag holds the variant; a second add counts 2
		clickAddToBag(page);
		// A quantity of 1 holds only if no earlier test of this class added 10502, because the bag
		// is kept between tests.
		waitFor(() -> bagLine("10502") != null && bagLine("10502").getQuantity() == 1);
		View banner = detail.findViewById(R.id.view_top_banner);
		waitFor(() -> banner.getVisibility() == View.VISIBLE);
		assertEquals(Languages.getCommerceDetailsAddToCartSuccess(), ((TextView) banner.findViewById(R.id.view_tv_title)).getText().toString());
		clickAddToBag(page);
		waitFor(() -> bagLine("10502").getQuantity() == 2);
	}

	// The product page of a variant, started as the search results and the widgets start it
	static CatalogProductDetailActivity openVariant(String productId, String variantId) throws Exception {
		// The swipe list of this page holds only this one variant.
		CatalogProductDetailActivity.ProductDetailsDataExtra extra = new CatalogProductDetailActivity.ProductDetailsDataExtra(variantId, productId, "catalog");
		extra.addVariantId(productId, variantId);
		HomeRootActivity home = openSection("catalog");
		CatalogProductDetailActivity.startActivity(home, extra);
		Intent next = shadowOf(home).getNextStartedActivity();
		CatalogProductDetailActivity detail = Robolectric.buildActivity(CatalogProductDetailActivity.class, next).setup().visible().get();
		waitFor(() -> selectedPage(detail) != null && selectedPage(detail).getView() != null
				&& selectedPage(detail).getView().findViewById(R.id.container).getVisibility() == View.VISIBLE);
		return detail;
	}

	@Test
	public void anOutOfStockVariantAndAVariantAllInTheBagCannotBeAdded() throws Exception {
		// Weekender bag: its only variant has no stock
		View page = selectedPage(openVariant("106", "10601")).getView();
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_nostock).getVisibility());
		assertEquals(Languages.getCommerceProductNoStock(), ((TextView) page.findViewById(R.id.tv_nostock)).getText().toString());
		assertEquals(View.GONE, page.findViewById(R.id.price_container).getVisibility());
		assertFalse(page.findViewById(R.id.btn_addtocart_inside).findViewById(R.id.btn_addtocart).isEnabled());

		// Denim jacket L: one in stock; once in the bag, no more can be added
		View jacket = selectedPage(openVariant("110", "11003")).getView();
		View addToBag = jacket.findViewById(R.id.btn_addtocart_inside).findViewById(R.id.btn_addtocart);
		assertTrue(addToBag.isEnabled());
		clickAddToBag(jacket);
		// The denim jacket L has a stock of 1, so once that one is in the bag the button turns
		// off.
		waitFor(() -> bagLine("11003") != null && !addToBag.isEnabled());
		clickAddToBag(jacket);
		ShadowLooper.idleMainLooper();
		// The second tap must leave the quantity at 1.
		assertEquals(1, bagLine("11003").getQuantity());
	}

	static String selectedVariantId(CatalogProductDetailActivity detail) {
		// The view model is looked up under the key "105", so this works only on the page of
		// product 105. Returns null until the page has a view.
		return selectedPage(detail).getView() == null ? null
				: androidx.lifecycle.ViewModelProviders.of(detail).get("105", com.obvizo.v2.core.commerce.data.viewmodels.ProductDetailsViewModel.class).getVariantDetailsLiveData().getValue().id;
	}

	static void clickAddToBag(View page) {
		View inside = page.findViewById(R.id.btn_addtocart_inside).findViewById(R.id.btn_addtocart);
		View bottom = page.findViewById(R.id.btn_addtocart_bottom).findViewById(R.id.btn_addtocart);
		(page.findViewById(R.id.btn_addtocart_bottom).getVisibility() == View.VISIBLE ? bottom : inside).performClick();
	}
}
