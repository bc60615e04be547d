package com.obvizo.v2.core.commerce.bag;

import static com.obvizo.v2.core.commerce.catalog.CatalogAndProductPageTest.openSection;
import static com.obvizo.v2.core.commerce.catalog.CatalogAndProductPageTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.obvizo.v2.core.commerce.catalog.detail.activities.CatalogProductDetailActivity;
import com.obvizo.v2.core.commerce.catalog.detail.fragments.CatalogDetailClassicFragment;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.data.languages.Languages;
import com.ouacom.fosodexo.R;

import shopbackend.ShopBackend;

// The bag section opened from the home, on items put in the bag from their product pages
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class CommerceBagTest {

	@BeforeClass
	public static void startBackend() throws Exception {
		System.setProperty("shop.backend", "http://127.0.0.1:" + ShopBackend.start(0));
		// Static state outlives one test, so the flag is reset for each class.
		loaded = false;
	}

	private static boolean loaded;

	// As the app does when it starts: the store's infos (price format) and the bag, from this backend
	@Before
	public void loadStoreAndBag() throws Exception {
		// @Before runs before every test, but the store and bag load only once per class.
		if (!loaded) {
			CommerceRepository.getInstance().loadCommerceBaseInfos();
			CommerceRepository.getInstance().loadCommerceBag();
			waitFor(() -> CommerceRepository.getInstance().getCommerceInfos().getValue() != null
					&& CommerceRepository.getInstance().getBagRepository().getGbBagLive().getValue() != null);
			loaded = true;
		}
	}

	@AfterClass
	public static void stopBackend() {
		ShopBackend.stop();
	}

	// Adds a variant to the bag from its product page
	static void addToBag(String productId, String variantId) throws Exception {
		HomeRootActivity home = openSection("catalog");
		CatalogProductDetailActivity.ProductDetailsDataExtra extra = new CatalogProductDetailActivity.ProductDetailsDataExtra(variantId, productId, "catalog");
		extra.addVariantId(productId, variantId);
		CatalogProductDetailActivity.startActivity(home, extra);
		// Robolectric records a started activity without creating it, so it is built from the
		// recorded intent.
		CatalogProductDetailActivity detail = Robolectric.buildActivity(CatalogProductDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
		// The product page is ready only once its fragment's container is shown.
		waitFor(() -> page(detail) != null && page(detail).findViewById(R.id.container).getVisibility() == View.VISIBLE);
		// Taken before the click: the banner showing is the sign that the add has ended.
		View banner = detail.findViewById(R.id.view_top_banner);
		page(detail).findViewById(R.id.btn_addtocart_inside).findViewById(R.id.btn_addtocart).performClick();
		waitFor(() -> banner.getVisibility() == View.VISIBLE);
	}

	static View page(CatalogProductDetailActivity detail) {
		for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
			// A fragment without a view is passed over.
			if (fragment instanceof CatalogDetailClassicFragment && fragment.getView() != null) {
				return fragment.getView();
			}
		}
		return null;
	}

	// The bag line (or the subtotal row) showing this text
	static View row(RecyclerView list, String text) {
		// Only the rows the list has laid out are children, so a row scrolled off is not found.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (find(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	static View find(View view, String text) {
		// A hidden TextView never matches, but the children of a hidden group are still searched.
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Throws if the row has no TextView with this id.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	// Runs once the bag is in the build: CommerceBagListFragment starts the checkout, which comes in with the
	// checkout's issue; then NavigationAndDetailsFactory opens the "bag" section (COMMERCE_BAG) with
	// CommerceBagListFragment.newInstance(sectionId). Passed with both, the checkout's start standing in.
	@Test
	public void theBagShowsItsItemsChangesQuantitiesRemovesThemAndGoesToCheckout() throws Exception {
		HomeRootActivity empty = openSection("bag");
		waitFor(() -> empty.findViewById(R.id.view_emptylist).getVisibility() == View.VISIBLE);
		assertEquals(Languages.getCommerceBagEmptyTitle(), text(empty.findViewById(R.id.view_emptylist), R.id.tv_title));

		addToBag("105", "10501"); // Leather backpack, Cognac: 149 €, 3 in stock
		addToBag("110", "11003"); // Denim jacket, L: 89 €, 1 in stock

		HomeRootActivity home = openSection("bag");
		RecyclerView list = home.findViewById(R.id.list);
		waitFor(() -> row(list, "Leather backpack") != null && row(list, "Denim jacket") != null && row(list, Languages.getCommerceBagSubtotal()) != null);
		View backpack = row(list, "Leather backpack");
		View subtotal = row(list, Languages.getCommerceBagSubtotal());
		assertEquals("1", text(backpack, R.id.tv_quantity));
		// 149 + 89 = 238, with the store's price format.
		assertEquals("238,00 €", text(subtotal, R.id.tv_subtotal_value));

		// + adds one to the line and the subtotal; the jacket's + is dimmed, its stock is all in the bag
		backpack.findViewById(R.id.btn_plus_quantity).performClick();
		// 2 × 149 + 89 = 387.
		waitFor(() -> "2".equals(text(row(list, "Leather backpack"), R.id.tv_quantity))
				&& "387,00 €".equals(text(row(list, Languages.getCommerceBagSubtotal()), R.id.tv_subtotal_value)));
		View jacketPlus = row(list, "Denim jacket").findViewById(R.id.btn_plus_quantity);
		// 0.3 is the dimmed alpha of a + that can add no more.
		assertEquals(0.3f, jacketPlus.getAlpha(), 0.01f);
		jacketPlus.performClick();
		// Runs the pending work so that a change from this click would already show; the quantity
		// must stay 1.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", text(row(list, "Denim jacket"), R.id.tv_quantity));

		// Checkout: the button leads to the checkout
		View checkout = home.findViewById(R.id.btn_checkout);
		// The button may be disabled until the bag is ready.
		waitFor(checkout::isEnabled);
		checkout.performClick();
		// Compared by name, as the checkout class is not referenced here.
		assertEquals("com.obvizo.v2.core.commerce.checkout.activities.CommerceCheckoutActivity",
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// Modify: the delete button on the left of each line removes it
		View modify = find(home.findViewById(R.id.root_content), Languages.getModify());
		((View) modify.getParent()).performClick();
		waitFor(() -> row(list, "Denim jacket").findViewById(R.id.btn_left_delete_container).getVisibility() == View.VISIBLE);
		row(list, "Denim jacket").findViewById(R.id.btn_left_delete_container).performClick();
		// Without the jacket: 2 × 149 = 298.
		waitFor(() -> row(list, "Denim jacket") == null && "298,00 €".equals(text(row(list, Languages.getCommerceBagSubtotal()), R.id.tv_subtotal_value)));

		// - down to 0 removes the last line: the empty bag
		((View) find(home.findViewById(R.id.root_content), Languages.getOk()).getParent()).performClick();
		row(list, "Leather backpack").findViewById(R.id.btn_minus_quantity).performClick();
		waitFor(() -> "1".equals(text(row(list, "Leather backpack"), R.id.tv_quantity)));
		// A - at quantity 1 removes the line, here the last one.
		row(list, "Leather backpack").findViewById(R.id.btn_minus_quantity).performClick();
		waitFor(() -> home.findViewById(R.id.view_emptylist).getVisibility() == View.VISIBLE);
	}
}
