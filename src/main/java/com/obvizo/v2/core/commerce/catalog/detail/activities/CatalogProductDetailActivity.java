/*
 * Shows a swipeable set of product detail pages, one per product/variant id pair carried in a
 * serializable extra. startActivity packs a ProductDetailsDataExtra into the intent; onCreate
 * reads it back, builds the navbar and hands the id list to a FragmentStatePagerAdapter. The
 * adapter creates one CatalogDetailClassicFragment per position on first request and caches it by
 * position. The pager then jumps to the page whose variant id matches the selected one. A
 * page-change listener, instantiateItem and the end of onCreate all mark only the current page's
 * fragment as selected.
 */
package com.obvizo.v2.core.commerce.catalog.detail.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.core.commerce.catalog.detail.fragments.CatalogDetailBaseFragment;
import com.obvizo.v2.core.commerce.catalog.detail.fragments.CatalogDetailClassicFragment;
import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.database.models.GBVariantSimilar;
import com.obvizo.v2.core.commerce.errors.BannerMessageView;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.toolbar.GBNavbarElement;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.ouacom.fosodexo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CatalogProductDetailActivity extends GBNavbarActivity {
	private ViewPager mViewPager;

	private CatalogProductDetailsPagerAdapter mPageAdapter;
	private ProductDetailsDataExtra productDetailsExtra;
	private String mSectionId;
	private BannerMessageView mBannerMessageView;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is already in place while the base class runs its
		// own onCreate.
		showNavigationToolBar = true;
		super.onCreate(savedInstanceState);

		// We inflate our own View in the mContent ViewGroup set by GBNavbarActivity.
		getLayoutInflater().inflate(R.layout.catalog_product_detail_activity, mContent, true);

		// From the intent, we get the product details and the Section ID of this Activity.
		productDetailsExtra = (ProductDetailsDataExtra) getIntent().getSerializableExtra("EXTRA_PRODUCT_DETAILS_DATA_KEY");
		// onCreate depends on this extra, which startActivity always puts under the same key.
		mSectionId = productDetailsExtra.sectionId;

		ViewGroup viewContainer = findViewById(R.id.container);
		mViewPager = findViewById(R.id.viewpager);
		mBannerMessageView = findViewById(R.id.view_top_banner);
		// setupUI reads mSectionId and mBannerMessageView, so it must run after both are assigned.
		setupUI();

		// Create a custom PagerAdapter and set it to the ViewPager
		mPageAdapter = new CatalogProductDetailsPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPageAdapter);
		List<VariantIds> listVariantsIds = productDetailsExtra.getListVariantsIds();
		mPageAdapter.refreshContent(listVariantsIds);

		// Picks the first entry whose variant id matches the selected one, ignoring case. For
		// example, ids [a, B, c] with selected "b" open page 1. When nothing matches, the pager
		// stays on page 0.
		for (int i = 0; i < listVariantsIds.size(); i++) {
			if (listVariantsIds.get(i).getVariantId().equalsIgnoreCase(productDetailsExtra.getSelectedVariantId())) {
				mViewPager.setCurrentItem(i, true);
				break;
			}
		}

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				if (mPageAdapter != null) {
					// getItem is called for every position, so any page still missing from the
					// cache gets its fragment built here. Only the fragment at the new position is
					// flagged as selected.
					for (int i = 0; i < mPageAdapter.getCount(); i++) {
						Fragment fragment = mPageAdapter.getItem(i);
						if (fragment instanceof CatalogDetailBaseFragment) {
							((CatalogDetailBaseFragment) fragment).setSelectedFragment(i == position);
						}
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// The listener was added after setCurrentItem, so it never saw the initial page; that page
		// is flagged here instead.
		Fragment fragment = mPageAdapter.getItem(mViewPager.getCurrentItem());
		if (fragment instanceof CatalogDetailBaseFragment) {
			((CatalogDetailBaseFragment) fragment).setSelectedFragment(true);
		}
	}

	/**
	 * The ViewPager Adapter.
	 */
	private class CatalogProductDetailsPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Fragments cached by position. getItem fills an entry on first request, and
		 * instantiateItem overwrites it with the instance the pager actually attached, such as one
		 * restored from saved state.
		 */
		private Map<Integer, Fragment> mMapFragments = new HashMap<>();
		private List<VariantIds> mListItemsData = new ArrayList<>();

		public CatalogProductDetailsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public void refreshContent(List<VariantIds> listItemsData) {
			// Keeps the caller's list object itself, so the variantId changes made in getItem land
			// in the extra's own list.
			mListItemsData = listItemsData;
			notifyDataSetChanged();
		}

		/**
		 * Return the Fragment associated with a specified position.
		 */
		@Override
		public Fragment getItem(int position) {
			// Positions at or beyond the list size get null.
			if (mListItemsData.size() > position) {
				Fragment f = mMapFragments.get(position);
				if (f == null) {
					VariantIds variantIds = mListItemsData.get(position);
					// For the selected product, use the selected variant if there is one
					if (variantIds.getProductId().equalsIgnoreCase(productDetailsExtra.getSelectedProductId()) &&
							Utils.isStringValid(productDetailsExtra.getSelectedVariantId())) {
						// This rewrites every entry of the selected product, not only one. If
						// product P is listed with variant "v1" and the selected variant is "v2",
						// the page is built for "v2".
						variantIds.variantId = productDetailsExtra.getSelectedVariantId();
					}

					f = CatalogDetailClassicFragment.newInstance(mSectionId,
							variantIds.getVariantId(),
							variantIds.getProductId());
					mMapFragments.put(position, f);
				}
				return f;
			}

			return null;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass may return a fragment restored from saved state rather than one from
			// getItem, so the cache is updated with whatever it returns.
			Fragment f = (Fragment) super.instantiateItem(container, position);
			mMapFragments.put(position, f);
			// Also flags a page as selected when it is attached while already current, for example
			// after it was recreated.
			if (position == mViewPager.getCurrentItem() && f instanceof CatalogDetailBaseFragment) {
				((CatalogDetailBaseFragment) f).setSelectedFragment(true);
			}
			return f;
		}

		/**
		 * Return the number of views available.
		 */
		@Override
		public int getCount() {
			return mListItemsData.size();
		}
	}

	private void setupUI() {
		mNavBar.setTitle("", true);
		addBackButtonToNavbar();

		// If the section has a bag element, only that element is whitelisted before the action
		// buttons are built. Otherwise every toolbar view is removed.
		String navbarElementBagId = getBagToolbarElementId();
		if (Utils.isStringValid(navbarElementBagId)) {
			mNavBar.getNavigationToolbar().addWhitelistElement(navbarElementBagId);
			mNavBar.getNavigationToolbar().createActionButtons();
		} else {
			mNavBar.getNavigationToolbar().removeAllViews();
		}

		mBannerMessageView.attachNavbar(mNavBar);
	}


	protected void addBackButtonToNavbar() {
		// Going through finish applies the lateral back animation that finish sets.
		mNavBar.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public CommonNavbar getNavbar() {
		return mNavBar;
	}

	public String getBagToolbarElementId() {
		// Walks the section's navbar element order and returns the id of the first bag-type
		// element. It returns null when there is no order list or no bag element.
		String[] orderList = NavbarSettings.getGbsettingsSectionsNavbarElementsOrder(mSectionId);
		String navbarElementBagId = null;
		if (orderList != null) {
			for (String id : orderList) {

				GBNavbarElement element = new GBNavbarElement(NavbarSettings.getGbsettingsSectionNavbarElements(mSectionId, id), mSectionId, GBNavbarElement.ElementType.ACTION_SHEET);
				if (element.getType() == GBNavbarElement.NavbarElementType.NAVBAR_ELEMENT_BAG) {
					navbarElementBagId = element.getId();
					break;
				}
			}
		}
		return navbarElementBagId;
	}

	@Override
	public void onBackPressed() {
		// The back transition is applied after super so it replaces the default animation for this
		// exit.
		super.onBackPressed();

		// Rewrite backpress animation for Back
		overridePendingTransition(R.anim.activity_back_enter_lateral_animation,
				R.anim.activity_back_exit_lateral_animation);
	}


	@Override
	public void finish() {
		super.finish();

		// Rewrite backpress animation for Back
		overridePendingTransition(R.anim.activity_back_enter_lateral_animation,
				R.anim.activity_back_exit_lateral_animation);
	}

	static public void startActivity(Context context, ProductDetailsDataExtra productDetailsDataExtra) {
		startActivity(context, productDetailsDataExtra, false);
	}

	static public void startActivity(Context context, ProductDetailsDataExtra productDetailsDataExtra, boolean isExternalDeepLink) {
		Intent intent = new Intent(context, CatalogProductDetailActivity.class);
		// Besides the data extra, the section id and deep-link flag are stored as separate extras;
		// onCreate here reads only the data extra.
		intent.putExtra("sectionId", productDetailsDataExtra.sectionId);
		intent.putExtra("EXTRA_PRODUCT_DETAILS_DATA_KEY", productDetailsDataExtra);
		intent.putExtra("isExternalDeepLink", isExternalDeepLink);
		// The selected product is tracked before the activity is launched.
		StatsManager.getInstance().trackSelectContent(StatsManager.ContentType.PRODUCT.name(), productDetailsDataExtra.selectedProductId);
		context.startActivity(intent);

		// overridePendingTransition exists only on Activity, so a non-Activity context launches
		// without the forward animation.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			activity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation,
					R.anim.activity_forward_exit_lateral_animation);
		}
	}


	@Override
	public boolean isNavbarCollapsed() {
		// Always reports the navbar as collapsed, whatever the section settings.
		return true;
	}


	/**
	 * Must be Serializable because instances travel inside ProductDetailsDataExtra's list through
	 * the intent. Note that the constructor takes the variant id first and the product id second.
	 */
	static private class VariantIds implements Serializable {
		private String productId;
		private String variantId;

		public VariantIds(String variantId, String productId) {
			this.variantId = variantId;
			this.productId = productId;
		}

		public String getVariantId() {
			return variantId;
		}

		public String getProductId() {
			return productId;
		}

	}

	/**
	 * Builder for the intent payload. setVariants, addVariantId and setSimilarVariants each append
	 * to the same list, so the order of calls decides the page order.
	 */
	static public class ProductDetailsDataExtra implements Serializable {
		private String selectedVariantId;
		private String selectedProductId;
		private String sectionId;
		private List<VariantIds> listVariantsIds = new ArrayList<>();

		public ProductDetailsDataExtra(String selectedVariantId, String selectedProductId, String sectionId) {
			this.selectedVariantId = selectedVariantId;
			this.selectedProductId = selectedProductId;
			this.sectionId = sectionId;
		}

		public ProductDetailsDataExtra setVariants(List<GBVariant> listVariants) {
			for (GBVariant variant : listVariants) {
				// The variant's product is cast to AbsCommerceBaseModel to read its id.
				listVariantsIds.add(new VariantIds(variant.id, ((AbsCommerceBaseModel) variant.product).id));
			}
			return this;
		}

		public void addVariantId(String productId, String variantId) {
			// An invalid variant id is stored as an empty string, so the entry's variant id is
			// never null when onCreate compares it.
			if (!Utils.isStringValid(variantId)) variantId = "";
			listVariantsIds.add(new VariantIds(variantId, productId));
		}

		public ProductDetailsDataExtra setSimilarVariants(List<GBVariantSimilar> listVariants) {
			for (GBVariantSimilar variant : listVariants) {
				// The variant id is turned into a String by concatenation, and the similar item's
				// own id is used as the product id.
				listVariantsIds.add(new VariantIds("" + variant.variantId, variant.id));
			}
			return this;
		}

		public List<VariantIds> getListVariantsIds() {
			return listVariantsIds;
		}

		public String getSelectedVariantId() {
			return selectedVariantId;
		}

		public String getSelectedProductId() {
			return selectedProductId;
		}
	}
}
