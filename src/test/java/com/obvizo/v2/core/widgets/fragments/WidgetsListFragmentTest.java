/*
 * Opens the home with no section, so it shows its widgets list. It checks that catalog, promo,
 * search, navigation and ad widgets show their content and start the right activities, and that
 * the settings' focal-point images are fetched at start-up. The backend runs for the whole class,
 * so the app's first requests reach it. The helpers find a widget's item in the adapter by widget
 * id and indicator class, scroll it into view and return its cell; banner widgets nest a second
 * list of pages, reached the same way.
 */
package com.obvizo.v2.core.widgets.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.commerce.catalog.detail.activities.CatalogProductDetailActivity;
import com.obvizo.v2.core.commerce.catalog.list.fragments.CatalogListGridFragment;
import com.obvizo.v2.core.commerce_search.CommerceSearchActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.data.focalpoint.FocalPointImagesManager;
import com.obvizo.v2.core.data.focalpoint.data.GBFocalPointImage;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.ads.indicators.GBWidgetAdsIndicator;
import com.obvizo.v2.core.widgets.ads.view.WAdsCell;
import com.obvizo.v2.core.widgets.banner.GBWidgetBannerIndicator;
import com.obvizo.v2.core.widgets.commerce.catalog.indicators.GBWidgetCatalogButtonIndicator;
import com.obvizo.v2.core.widgets.commerce.catalog.indicators.GBWidgetCatalogCardIndicator;
import com.obvizo.v2.core.widgets.commerce.catalog.indicators.GBWidgetCatalogGridIndicator;
import com.obvizo.v2.core.widgets.commerce.catalog.views.WCatalogButton;
import com.obvizo.v2.core.widgets.commerce.catalog.views.WCatalogCell;
import com.obvizo.v2.core.widgets.commerce.catalog.views.WCatalogSlideshowCell;
import com.obvizo.v2.core.widgets.commerce.promo.indicator.GBWidgetPromoBannerIndicator;
import com.obvizo.v2.core.widgets.commerce.promo.indicator.GBWidgetPromoButtonIndicator;
import com.obvizo.v2.core.widgets.commerce.promo.views.WPromoButton;
import com.obvizo.v2.core.widgets.commerce.search.GBWidgetCommerceSearchClassicCell;
import com.obvizo.v2.core.widgets.commerce.search.GBWidgetCommerceSearchClassicIndicator;
import com.obvizo.v2.core.widgets.commerce.navigation.views.WCommerceBannerNavigationSlideshowCell;
import com.obvizo.v2.core.widgets.banner.WBannerCell;
import com.ouacom.fosodexo.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import shopbackend.ShopBackend;

// The home (a widgets section), from the launcher, with the backend replacement running from the app's start
@RunWith(RobolectricTestRunner.class)
public class WidgetsListFragmentTest {

	@BeforeClass
	public static void startBackend() throws Exception {
		// Started once for the class, before any test's app starts, so requests the app makes at
		// start-up reach it.
		System.setProperty("shop.backend", "http://127.0.0.1:" + ShopBackend.start(0));
	}

	@AfterClass
	public static void stopBackend() {
		ShopBackend.stop();
	}

	@Test
	public void catalogWidgetsShowTheirProductsWhichOpenTheirPageAndSeeAllOpensTheSection() {
		HomeRootActivity home = open(new Intent(RuntimeEnvironment.getApplication(), HomeRootActivity.class));
		GBRecyclerView list = home.findViewById(R.id.widgets_list);
		// Widgets fill in as their requests complete, so the test waits until both the slideshow
		// and the card items exist.
		waitFor(() -> position(list, "w_slideshow", GBWidgetBannerIndicator.class) >= 0 && position(list, "w_card", GBWidgetCatalogCardIndicator.class) >= 0);

		// Card (its own request), grid and grid-banner (the aggregated request), slideshow
		assertEquals("Linen shirt", ((WCatalogCell) cell(list, "w_card", GBWidgetCatalogCardIndicator.class)).getViewTextTitle().getText().toString());
		// Page 1 of the grid-banner widget, the second page of its nested list.
		assertEquals("Crossbody pouch", ((WCatalogCell) bannerPage(list, "w_gridbanner", 1)).getViewTextTitle().getText().toString());
		WCatalogSlideshowCell slide = (WCatalogSlideshowCell) bannerPage(list, "w_slideshow", 0);
		assertEquals("Wool beanie", slide.getViewTextTitle().getText().toString());
		slide.getViewButton().performClick();
		// The slide's button starts the product detail; only the started intent is checked here.
		assertEquals(CatalogProductDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// The grid shows what fits its 2 lines (the highlighted products take a line each); a product opens its page,
		// which swipes through the widget's products
		WCatalogCell grid = (WCatalogCell) cell(list, "w_grid", GBWidgetCatalogGridIndicator.class);
		assertEquals("Leather backpack", grid.getViewTextTitle().getText().toString());
		grid.performClick();
		Intent page = shadowOf(home).getNextStartedActivity();
		CatalogProductDetailActivity.ProductDetailsDataExtra extra =
				(CatalogProductDetailActivity.ProductDetailsDataExtra) page.getSerializableExtra("EXTRA_PRODUCT_DETAILS_DATA_KEY");
		// The extra carries the variant ids of the widget's four products, which the detail page
		// swipes through.
		assertEquals(4, extra.getListVariantsIds().size());
		Activity product = Robolectric.buildActivity(CatalogProductDetailActivity.class, page).setup().visible().get();
		// The detail page loads its product asynchronously, so the test waits for its title.
		waitFor(() -> findText(product.getWindow().getDecorView(), "Leather backpack") != null);

		((WCatalogButton) cell(list, "w_grid", GBWidgetCatalogButtonIndicator.class)).getButton().performClick();
		Intent seeAll = shadowOf(home).getNextStartedActivity();
		assertEquals("catalog", seeAll.getStringExtra("sectionId"));
		// The see-all intent opens the home on the catalog section, whose root content is the grid
		// list fragment.
		assertTrue(open(seeAll).getSupportFragmentManager().findFragmentById(R.id.root_content) instanceof CatalogListGridFragment);
	}

	@Test
	public void promoSearchAndNavigationWidgetsOpenTheirLinks() {
		HomeRootActivity home = open(new Intent(RuntimeEnvironment.getApplication(), HomeRootActivity.class));
		GBRecyclerView list = home.findViewById(R.id.widgets_list);

		// Two promo banners of one list, each with its own title: the promo button opens the section, the other banner its page
		assertEquals("Summer sale: linen at -20%", ((TextView) cell(list, "w_promo", GBWidgetPromoBannerIndicator.class).findViewById(R.id.title)).getText().toString());
		((WPromoButton) cell(list, "w_promo", GBWidgetPromoButtonIndicator.class)).getButton().performClick();
		assertEquals("catalog", shadowOf(home).getNextStartedActivity().getStringExtra("sectionId"));
		View web = cell(list, "w_promo_web", GBWidgetPromoBannerIndicator.class);
		assertEquals("Our linen, from field to shirt", ((TextView) web.findViewById(R.id.title)).getText().toString());
		// A banner linked to a web page starts an ACTION_VIEW intent on its URL instead of opening
		// a section.
		web.performClick();
		Intent page = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://www.example.com/linen", page.getDataString());

		// The search box opens the search section with its keyword
		GBWidgetCommerceSearchClassicCell search = (GBWidgetCommerceSearchClassicCell) cell(list, "w_search", GBWidgetCommerceSearchClassicIndicator.class);
		search.getKeywordEditText().setText("linen");
		search.getActionButton().performClick();
		Intent searchIntent = shadowOf(home).getNextStartedActivity();
		assertEquals(CommerceSearchActivity.class.getName(), searchIntent.getComponent().getClassName());
		assertEquals("search", searchIntent.getStringExtra("sectionId"));
		// Built without visible(); the local findText does not check visibility, so it still finds
		// the keyword.
		Activity searchActivity = Robolectric.buildActivity(CommerceSearchActivity.class, searchIntent).setup().get();
		idle();
		assertNotNull(findText(searchActivity.getWindow().getDecorView(), "linen"));

		// The navigation slideshow: the first slide's button and the other slides open their sections
		WCommerceBannerNavigationSlideshowCell first = (WCommerceBannerNavigationSlideshowCell) bannerPage(list, "w_nav", 0);
		assertEquals("New in", first.getViewTextTitle().getText().toString());
		first.getViewButton().performClick();
		assertEquals("catalog", shadowOf(home).getNextStartedActivity().getStringExtra("sectionId"));
		String[] others = {"catalog_cards", "collections_visual", "tos"};
		for (int i = 0; i < others.length; i++) {
			// Pages 1 to 3 of the navigation banner map, in order, to the other three section ids.
			bannerPage(list, "w_nav", i + 1).performClick();
			assertEquals(others[i], shadowOf(home).getNextStartedActivity().getStringExtra("sectionId"));
		}
	}

	@Test
	public void eachAdWidgetShowsTheAdOfItsNetwork() {
		HomeRootActivity home = open(new Intent(RuntimeEnvironment.getApplication(), HomeRootActivity.class));
		GBRecyclerView list = home.findViewById(R.id.widgets_list);
		String[] networks = {"admob", "dfp", "mobfox", "smaato", "swelen", "mobpartner", "internal"};
		waitFor(() -> position(list, "w_ad_internal", GBWidgetAdsIndicator.class) >= 0 && position(list, "w_ad_admob", GBWidgetAdsIndicator.class) >= 0);
		// The DFP widget asks a rectangle, the others a banner
		float density = home.getResources().getDisplayMetrics().density;
		for (String network : networks) {
			WAdsCell cell = (WAdsCell) cell(list, "w_ad_" + network, GBWidgetAdsIndicator.class);
			assertNotNull(network, findText(cell, "Sponsored by " + network));
			// Heights are in pixels, dp times density and rounded: at density 2 the rectangle
			// expects 500 px and a banner 100 px.
			assertEquals(Math.round((network.equals("dfp") ? 250 : 50) * density), cell.getContent().getChildAt(0).getLayoutParams().height);
		}
	}

	@Test
	public void theFocalPointImagesOfTheSettingsAreFetchedAtTheStartCroppedToTheirAnchorAndCached() {
		FocalPointImagesManager images = FocalPointImagesManager.getInstance();
		// No activity is opened: the images are fetched at app start, and the test waits until
		// both hold data.
		waitFor(() -> hasData(images.getFocalPointImage("fp-new-in", true)) && hasData(images.getFocalPointImage("fp-bags", true)));

		// Requesting 90 by 160 crops the image to exactly that size.
		Bitmap cropped = images.getFocalPointBitmap("fp-bags", 90, 160);
		assertEquals(90, cropped.getWidth());
		assertEquals(160, cropped.getHeight());
		// A second request at the same size returns the same Bitmap object, served from the cache.
		assertSame(cropped, images.getFocalPointBitmap("fp-bags", 90, 160));
	}

	// ---- helpers

	private static boolean hasData(GBFocalPointImage image) {
		// A missing image, missing data or empty data all count as not yet fetched.
		return image != null && image.getImageData() != null && !image.getImageData().isEmpty();
	}

	private static HomeRootActivity open(Intent intent) {
		HomeRootActivity activity = Robolectric.buildActivity(HomeRootActivity.class, intent).setup().visible().get();
		idle();
		return activity;
	}

	private static void idle() {
		// Advances the paused main looper's clock by 50 ms, running every task due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private static void waitFor(BooleanSupplier condition) {
		// At most 200 rounds: 10 s of looper time and about 5 s of real sleep, which lets the
		// backend answer.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				// The checked interrupt becomes an AssertionError, so neither this helper nor the
				// tests using it need to declare exceptions.
				throw new AssertionError(e);
			}
		}
		assertTrue(condition.getAsBoolean());
	}

	// The position in the list of the widget's first item shown by an indicator of this class, -1 if none
	private static int position(RecyclerView list, String widgetId, Class<?> indicatorClass) {
		GBBaseRecyclerAdapter<?> adapter = (GBBaseRecyclerAdapter<?>) list.getAdapter();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			// Each adapter position has an indicator whose data is the widget item it shows.
			Object item = adapter.getGBRecycleViewIndicator(i).getObjectData();
			// The exact class is compared, so a subclass of the indicator does not match.
			if (adapter.getGBRecycleViewIndicator(i).getClass() == indicatorClass && ((GBWidgetItem) item).getWidgetId().equals(widgetId)) {
				return i;
			}
		}
		return -1;
	}

	// The cell of that item, scrolled into view
	private static View cell(RecyclerView list, String widgetId, Class<?> indicatorClass) {
		// Waits until the item exists, then looks its position up again, since items placed before
		// it may have changed meanwhile.
		waitFor(() -> position(list, widgetId, indicatorClass) >= 0);
		return cellAt(list, position(list, widgetId, indicatorClass));
	}

	private static View cellAt(RecyclerView list, int position) {
		// Scrolled again until shown: the list may change meanwhile, as the widgets get their content
		waitFor(() -> {
			if (list.findViewHolderForAdapterPosition(position) != null) {
				return true;
			}
			// No holder yet: scroll toward the position and let the next round's idle lay it out.
			list.scrollToPosition(position);
			return false;
		});
		// Non-null here, since waitFor asserts that a holder was found.
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	// A page of the widget's banner
	private static View bannerPage(RecyclerView list, String widgetId, int page) {
		WBannerCell banner = (WBannerCell) cell(list, widgetId, GBWidgetBannerIndicator.class);
		// The banner cell holds its own list of pages, scrolled to in the same way as the outer
		// list.
		return cellAt(banner.getList(), page);
	}

	private static TextView findText(View view, String text) {
		// Matches the whole text regardless of visibility and returns the first match, searching
		// depth-first.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
