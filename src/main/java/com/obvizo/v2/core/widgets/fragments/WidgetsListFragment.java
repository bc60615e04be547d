/*
 * Builds the screen of a widgets section: one vertical WidgetsAdapter in a list under the navbar,
 * fed by one loader per widget id in the section's settings. The view and the loaders are created
 * only on the first onCreateView. Standalone loaders build their items themselves; the others are
 * gathered and served by one aggregated products request, whose answer in itemsRetrieved is split
 * back out by widget id. Each time a loader reports through onWidgetLoaderRefreshed, the items of
 * all loaders are collected again in loader order and replace the adapter's list, and the top
 * padding is recomputed from the first item.
 */
package com.obvizo.v2.core.widgets.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.requests.CatalogAPIManager;
import com.obvizo.v2.core.commerce.data.requests.interfaces.ProductsAggregatListener;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.adapters.WidgetsAdapter;
import com.obvizo.v2.core.widgets.ads.loaders.WidgetLoaderAdmob;
import com.obvizo.v2.core.widgets.ads.loaders.WidgetLoaderCheetahMobile;
import com.obvizo.v2.core.widgets.ads.loaders.WidgetLoaderDfp;
import com.obvizo.v2.core.widgets.ads.loaders.WidgetLoaderInternalAds;
import com.obvizo.v2.core.widgets.ads.loaders.WidgetLoaderMobfox;
import com.obvizo.v2.core.widgets.ads.loaders.WidgetLoaderSmaato;
import com.obvizo.v2.core.widgets.ads.loaders.WidgetLoaderSwelen;
import com.obvizo.v2.core.widgets.commerce.catalog.WidgetLoaderContentCommerce;
import com.obvizo.v2.core.widgets.commerce.catalog.WidgetsRequestCommerceManager;
import com.obvizo.v2.core.widgets.commerce.catalog.loaders.WidgetLoaderCatalogCard;
import com.obvizo.v2.core.widgets.commerce.catalog.loaders.WidgetLoaderCatalogGrid;
import com.obvizo.v2.core.widgets.commerce.catalog.loaders.WidgetLoaderCatalogGridBanner;
import com.obvizo.v2.core.widgets.commerce.catalog.loaders.WidgetLoaderCatalogSlideshow;
import com.obvizo.v2.core.widgets.commerce.navigation.loaders.WidgetLoaderCommerceBannerNavigationBigSlideshow;
import com.obvizo.v2.core.widgets.commerce.promo.loader.WidgetLoaderPromo;
import com.obvizo.v2.core.widgets.commerce.search.GBWidgetLoaderCommerceSearchClassic;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.ouacom.fosodexo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A widgets section (GBModuleTypeWidgets): the widgets of its settings, one after the other in a list.
 * Each widget has its loader; the catalog widgets that are not standalone get their products from one aggregated request.
 */
public class WidgetsListFragment extends SimpleNavbarFragment implements WidgetLoader.WidgetLoaderListener, ProductsAggregatListener {

	private static final String TAG = WidgetsListFragment.class.getSimpleName();

	/**
	 * Loaders in section order, holding only widget ids for which a loader could be built;
	 * onWidgetLoaderRefreshed walks this list to order the items.
	 */
	private final List<WidgetLoader> mLoaders = new ArrayList<>();
	/**
	 * The non-standalone loaders, a subset of mLoaders; itemsRetrieved walks it to hand out
	 * products.
	 */
	private final List<WidgetLoaderContentCommerce> mAggregatedLoaders = new ArrayList<>();
	private ViewGroup mViewParentContainer;
	private GBRecyclerView mList;
	private WidgetsAdapter mAdapter;

	public static WidgetsListFragment newInstance(String sectionId) {
		WidgetsListFragment fragment = new WidgetsListFragment();
		fragment.createBundle(sectionId, -1);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view kept from an earlier call is returned as it is, so coming back to the fragment
		// neither rebuilds the list nor reloads the widgets.
		if (mViewParentContainer == null) {
			mViewParentContainer = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
			inflater.inflate(R.layout.widgets_list_fragment, getContentView(), true);
			mList = mViewParentContainer.findViewById(R.id.widgets_list);
			mAdapter = new WidgetsAdapter(getActivity(), mSectionId, false);
			mList.setGBAdapter(mAdapter);
			// A top padding equal to the navbar height keeps the first row out from under the
			// navbar until onWidgetLoaderRefreshed decides otherwise.
			mList.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
			attachNavbarToScroll(mList);
			// Sections listed in the root menu get no title here; any other section sets the
			// navbar title, centred when its navbar alignment is CENTER.
			if (!Settings.isSectionOnRoot(mSectionId)) {
				mNavbar.setTitle(Settings.getGbsettingsSectionsTitle(mSectionId),
						NavbarSettings.getGbsettingsSectionsNavbarHorizontalalign(mSectionId) == SettingsConstants.HorizontalAlign.CENTER);
			}
			// Runs last, once mAdapter and mList exist, because loader callbacks write into them.
			loadWidgets();
		}
		return mViewParentContainer;
	}

	private void loadWidgets() {
		// The navbar-effect value 1 is what gets passed to every loader as navbarTranslucent.
		boolean navbarTranslucent = NavbarSettings.getGbsettingsSectionsNavbarEffect(mSectionId) == 1;
		for (String widgetId : WidgetsSettings.getGbsettingsSectionsWidgets(mSectionId)) {
			WidgetLoader loader = createWidgetLoader(getActivity(), widgetId);
			if (loader == null) {
				// An unknown widget type or ad network is logged and skipped, and that widget
				// doesn't appear.
				GBLog.w(TAG, "No widget of type " + WidgetsSettings.getGbsettingsWidgetsType(widgetId) + " for " + widgetId);
				continue;
			}
			// mLoaders.isEmpty() marks as first the first loader actually built, not the first
			// listed id, since skipped ids never enter the list.
			loader.setParentSection(mSectionId, mLoaders.isEmpty(), navbarTranslucent);
			// Every loader is set up before any builds items, because the second loop only starts
			// after this one ends.
			loader.selfInit();
			mLoaders.add(loader);
		}
		for (WidgetLoader loader : mLoaders) {
			if (loader.isStandalone()) {
				loader.buildGBWidgetItems();
			} else {
				// Precondition: a loader that isn't standalone must be a
				// WidgetLoaderContentCommerce, or this cast throws ClassCastException.
				mAggregatedLoaders.add((WidgetLoaderContentCommerce) loader);
			}
		}
		// Made even when no loader is aggregated; the fragment itself receives the answer as
		// ProductsAggregatListener.
		WidgetsRequestCommerceManager.getInstance().retrieveAggregatedContentDataCommerce(mAggregatedLoaders, this, true);
	}

	// The loader of a widget, by its type (and its network for an ad), null for an unknown one
	private WidgetLoader createWidgetLoader(Context context, String widgetId) {
		// Each loader gets this fragment as its listener, which is how onWidgetLoaderRefreshed is
		// reached; an ads widget is switched a second time on its network setting.
		switch (WidgetsSettings.getGbsettingsWidgetsType(widgetId)) {
			case "catalogCard":
				return new WidgetLoaderCatalogCard(context, widgetId, this);
			case "catalogGrid":
				return new WidgetLoaderCatalogGrid(context, widgetId, this);
			case "catalogGridBanner":
				return new WidgetLoaderCatalogGridBanner(context, widgetId, this);
			case "catalogSlideshow":
				return new WidgetLoaderCatalogSlideshow(context, widgetId, this);
			case "promo":
				return new WidgetLoaderPromo(context, widgetId, this);
			case "commerceSearch":
				return new GBWidgetLoaderCommerceSearchClassic(context, widgetId, this);
			case "navigationSlideshow":
				return new WidgetLoaderCommerceBannerNavigationBigSlideshow(context, widgetId, this);
			case "ads":
				switch (WidgetsSettings.getGbsettingsWidgetsNetwork(widgetId)) {
					case "admob":
						return new WidgetLoaderAdmob(context, widgetId, this);
					case "dfp":
						return new WidgetLoaderDfp(context, widgetId, this);
					case "mobfox":
						return new WidgetLoaderMobfox(context, widgetId, this);
					case "smaato":
						return new WidgetLoaderSmaato(context, widgetId, this);
					case "swelen":
						return new WidgetLoaderSwelen(context, widgetId, this);
					case "mobpartner":
						return new WidgetLoaderCheetahMobile(context, widgetId, this);
					case "internal":
						return new WidgetLoaderInternalAds(context, widgetId, this);
					default:
						return null;
				}
			default:
				return null;
		}
	}

	// The items of all the widgets, in the widgets' order
	@Override
	public void onWidgetLoaderRefreshed(WidgetLoader refreshedLoader) {
		// Rebuilt from every loader, whichever one refreshed, so the order follows mLoaders:
		// loaders [header and card, ad] give header, card, ad even when the ad loader reports
		// first.
		List<GBWidgetItem> items = new ArrayList<>();
		for (WidgetLoader loader : mLoaders) {
			items.addAll(loader.getWidgetItems());
		}
		mAdapter.addListData(items, true);
		// A first item beginning under the navbar is not pushed below it
		boolean underNavbar = !items.isEmpty() && items.get(0).shouldBeginUnderNavbar();
		// With a navbar height of 150 px the top padding is 150, unless the first item begins
		// under the navbar, in which case it is 0; an empty list keeps 150.
		mList.setPadding(0, underNavbar ? 0 : mNavbar.getNavBarHeight(), 0, 0);
	}

	@Override
	public void itemsRetrieved(CatalogAPIManager.ProductsAggregatedContainer aggregated) {
		for (WidgetLoaderContentCommerce loader : mAggregatedLoaders) {
			// Products are found by widget id; a loader with no entry in the map gets no call and
			// keeps whatever items it had.
			List<GBVariant> variants = aggregated.productsByIdMap.get(loader.getWidgetId());
			if (variants != null) {
				loader.createGBWidgetItemsFromDataList(variants);
			}
		}
	}

	@Override
	public void itemsNotRetrieved() {
		// A failure is only logged; the aggregated widgets stay without products.
		GBLog.w(TAG, "The widgets' products of " + mSectionId + " were not retrieved");
	}
}
