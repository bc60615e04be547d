/*
 * Builds the top block of a catalog product detail screen: title, share button, sale and
 * struck-through prices, an out-of-stock label, description, a separator and a two-column grid of
 * variant option selectors. initUI styles the block from per-section design settings gathered by
 * CatalogProductDescriptionUIParams. refreshView and refreshVariantOptions fill it from the
 * current values of a ProductDetailsViewModel. Both refresh methods end by recomputing separator
 * visibility, which depends on whether the description or the options list is visible. The options
 * adapter is created on the first refreshVariantOptions call and reused after that.
 */
package com.obvizo.v2.core.commerce.catalog.detail.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.commerce.catalog.detail.indicators.CatalogProductOptionSelectorIndicator;
import com.obvizo.v2.core.commerce.data.CommerceUtils;
import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel;
import com.obvizo.v2.core.commerce.data.database.models.GBProduct;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.repository.CatalogProductDetailsRepositoryData;
import com.obvizo.v2.core.commerce.data.viewmodels.ProductDetailsViewModel;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.NativeShareManager;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.SettingsConstants;
import com.ouacom.fosodexo.R;

import java.util.ArrayList;
import java.util.List;

public class CatalogProductHeaderDescriptionView extends RelativeLayout {

	public LinearLayout mViewContainer;
	public GBButtonIcon mBtnShare;

	public GBTextView mTVTitle;
	public ViewGroup mPriceContainer;
	public GBTextView mTVStrikePrice;
	public GBTextView mTVPrice;
	public GBTextView mTVNoStock;
	public ImageView mSeparator;
	public GBTextView mTVDescription;
	public GBRecyclerView mOptionsList;


	public CatalogProductHeaderDescriptionView(Context context) {
		super(context);
		initializeLayout();
	}

	public CatalogProductHeaderDescriptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeLayout();
	}

	public CatalogProductHeaderDescriptionView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initializeLayout();
	}

	private void initializeLayout(){
		// Inflating with attachToRoot true makes the layout's views children of this
		// RelativeLayout, so the findViewById lookups below can find them; each cast assumes the
		// id has that view type in the layout.
		LayoutInflater.from(getContext()).inflate(R.layout.catalog_product_header_description, this, true);

		mViewContainer  = (LinearLayout) findViewById(R.id.container_layout);
		mBtnShare  		= (GBButtonIcon) findViewById(R.id.btn_share_button);
		mTVTitle 		= (GBTextView) findViewById(R.id.tv_title);
		mPriceContainer = (ViewGroup) findViewById(R.id.price_container);
		mTVStrikePrice 	= (GBTextView) findViewById(R.id.tv_strike_price);
		mTVPrice 		= (GBTextView) findViewById(R.id.tv_price);
		mTVNoStock 		= (GBTextView) findViewById(R.id.tv_nostock);
		mSeparator 		= (ImageView)findViewById(R.id.separator);
		mTVDescription 	= (GBTextView) findViewById(R.id.tv_description);
		mOptionsList 	= (GBRecyclerView) findViewById(R.id.options_list);
	}


	/**
	 * sectionId picks which section's design settings are read; this only styles the views and
	 * sets no product data.
	 */
	public void initUI(final String sectionId){
		CatalogProductDescriptionUIParams params = new CatalogProductDescriptionUIParams();
		params.generateDesignParameters(sectionId);

		// Set Title
		mTVTitle.setGBSettingsFont(params.titleFont);
		// Set Share button
		mBtnShare.styleButtonWithLevel(3, params.shareSettingsButton);
		// The share icon is tinted with the share button's title color so it matches the button
		// text.
		mBtnShare.setButtonIcon(R.drawable.ic_share_navbar, params.shareSettingsButton.getTitleColor(), true, true);
		// One dimension is used for both width and height, so the icon is square.
		final int buttonSize = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.gbbutton_icon_h);
		mBtnShare.setIconSize(buttonSize, buttonSize);
		mBtnShare.setText(Languages.getShare());
		// Only visibility depends on the sharing setting; refreshView still attaches a click
		// listener when the button is hidden.
		mBtnShare.setVisibility(params.isShareEnabled ? VISIBLE : GONE);
		// Set the stock text
		mTVStrikePrice.setGBSettingsFont(params.strikePriceFont);
		mTVPrice.setGBSettingsFont(params.salePriceFont);
		mTVDescription.setGBSettingsFont(params.subtitleFont);
		mTVNoStock.setGBSettingsFont(params.noStockFont);
		mTVNoStock.setText(Languages.getCommerceProductNoStock());
		// Set the separator
		mSeparator.setLayerType(LAYER_TYPE_SOFTWARE, null);
		mSeparator.setImageDrawable(UiUtils.getListSeparator(getContext(), params.separatorType, params.separatorColor));
		mSeparator.setBackgroundColor(params.separatorColor);
		ViewGroup.LayoutParams layoutParams = mSeparator.getLayoutParams();
		// The separator takes half the screen width, for example 540 px on a 1080 px wide screen.
		layoutParams.width = (int) (0.5 * UiUtils.getScreenWidth(getContext()));
		mSeparator.setLayoutParams(layoutParams);
		// Look
		mTVTitle.setGravity(params.horizontalAlign == SettingsConstants.HorizontalAlign.LEFT ? Gravity.LEFT : Gravity.CENTER);
		mTVDescription.setGravity(params.horizontalAlign == SettingsConstants.HorizontalAlign.LEFT ? Gravity.LEFT : Gravity.CENTER);
		mViewContainer.setGravity(params.horizontalAlign == SettingsConstants.HorizontalAlign.LEFT ? Gravity.LEFT : Gravity.CENTER);
		setBackgroundColor(params.bannerBackgroundColor);

		// Configure Options List
		mOptionsList.setNestedScrollingEnabled(false);
	}

	/**
	 * Reads the view model's LiveData values once, at call time, and does not observe them, so the
	 * caller must call again when they change.
	 */
	public void refreshView(final String sectionId, final ProductDetailsViewModel viewModel){
		GBVariant gbVariant = (GBVariant) viewModel.getVariantDetailsLiveData().getValue();
		GBProduct gbProduct = viewModel.getProductDetailsLiveData().getValue();
		// The availability value is unboxed to a primitive, so that LiveData must already hold a
		// value when this runs.
		boolean isRelatedAvailable = viewModel.getIsAvailable().getValue();

		// A variant takes precedence over the product; in the product-only branch just the share
		// listener is set, so title and description keep whatever text they had before.
		if (gbVariant != null) {
			// Set Title
			mTVTitle.setText(gbVariant.product.title);
			// Set description
			mTVDescription.setText(gbVariant.product.summary);
			// Share button listener
			mBtnShare.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					StatsManager.SharedStatsItem sharedItem = new StatsManager.SharedStatsItem();
					sharedItem.itemName = gbVariant.product.title;
					sharedItem.contentType = StatsManager.ContentType.PRODUCT.name();
					// The variant's product is cast to the common base model to read its id for
					// the share statistics.
					sharedItem.itemId = ((AbsCommerceBaseModel) gbVariant.product).id;
					sharedItem.sectionId = sectionId;
					// The share URL is built for this variant and section, so the shared link
					// points to the variant rather than to the bare product.
					NativeShareManager.doNativeShareURL(view.getContext(), Languages.getShare(), gbVariant.getVariantShareUrl(sectionId), gbVariant.product.title, sharedItem);
				}
			});
		} else if (gbProduct != null) {
			// Share button listener
			mBtnShare.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					StatsManager.SharedStatsItem sharedItem = new StatsManager.SharedStatsItem();
					sharedItem.itemName = gbProduct.title;
					sharedItem.contentType = StatsManager.ContentType.PRODUCT.name();
					sharedItem.itemId = ((AbsCommerceBaseModel) gbProduct).id;
					sharedItem.sectionId = sectionId;
					NativeShareManager.doNativeShareURL(view.getContext(), Languages.getShare(), gbProduct.getShareUrl(sectionId), gbProduct.title, sharedItem);
				}
			});
		}

		// Set the price and the price's visibility
		if((!isRelatedAvailable || !viewModel.hasMoreStock())){
			mPriceContainer.setVisibility(GONE);
			mTVNoStock.setVisibility(VISIBLE);
		}else{
			if(gbVariant != null){
				// The variant's compareAt value becomes the struck-through price, so it only
				// appears when it is above zero.
				setPrice(gbVariant.price, gbVariant.compareAt);
				mPriceContainer.setVisibility(VISIBLE);
				mTVNoStock.setVisibility(GONE);
			}
		}

		// This checks the text now in the view, which may be text set in this call or left from an
		// earlier one, and hides the description when Utils.isStringValid rejects it.
		mTVDescription.setVisibility(Utils.isStringValid(mTVDescription.getText().toString()) ? VISIBLE : GONE);
		// This must come after the description visibility update, because the separator rule reads
		// it.
		checkSeparatorVisibility();
	}

	/**
	 * The adapter keeps the sectionId and view model from the first call; later calls reuse it
	 * even if they pass different ones.
	 */
	public void refreshVariantOptions(final String sectionId, ProductDetailsViewModel viewModel){
		if(mOptionsAdapter == null) {
			mOptionsAdapter = new CatalogVariantOptionsAdapter(getContext(), sectionId, viewModel);
			mOptionsList.setAdapter(mOptionsAdapter);
		}

		List<CatalogProductDetailsRepositoryData.DropdownOptionDisplay> listDropdown = viewModel.getDisplayedOptions().getValue();
		// A null or empty option list only hides the grid; the adapter keeps the items it already
		// had.
		if(listDropdown == null || listDropdown.size() <= 0){
			mOptionsList.setVisibility(GONE);
		}else{
			mOptionsList.setVisibility(VISIBLE);
			// replace is true, so the new options take the place of the old ones instead of being
			// appended.
			mOptionsAdapter.addListData(listDropdown, true);
		}
		checkSeparatorVisibility();
	}

	/**
	 * Stays null until the first refreshVariantOptions call creates it.
	 */
	public CatalogVariantOptionsAdapter mOptionsAdapter;

	/**
	 * The separator shows when the options list or the description is visible, for example a
	 * product with options but no summary still gets a separator.
	 */
	private void checkSeparatorVisibility(){
		boolean isVisible = mOptionsList.getVisibility() == VISIBLE || mTVDescription.getVisibility() == VISIBLE;
		mSeparator.setVisibility(isVisible ? VISIBLE : GONE);
	}

	/**
	 * Method that controls the price display
	 * @param price price
	 * @param strike_price price if the product is on sell
	 */
	public void setPrice(double price, double strike_price){
		// Fill the prices
		mPriceContainer.setVisibility(VISIBLE);
		// Showing the container here means any caller of setPrice gets a visible price, even
		// outside refreshView.
		mTVPrice.setText(CommerceUtils.getFormattedPrice(price));

		// If there is a strike price, we display it in the priceLayout
		if(strike_price > 0){
			mTVStrikePrice.setVisibility(VISIBLE);
			mTVStrikePrice.setText(CommerceUtils.getFormattedPrice(strike_price));
			// The flag is OR-ed into the existing paint flags, so other text flags are kept and
			// repeated calls leave it set.
			mTVStrikePrice.setPaintFlags(mTVStrikePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}else{
			mTVStrikePrice.setVisibility(GONE);
		}

	}

	/**
	 * A class to take care of the design parameters used UI elements
	 */
	public static class CatalogProductDescriptionUIParams extends CommonListCellBaseUIParameters {

		public GBSettingsButton shareSettingsButton;

		public GBSettingsFont titleFont;
		public GBSettingsFont subtitleFont;
		public GBSettingsFont strikePriceFont;
		public GBSettingsFont salePriceFont;
		public GBSettingsFont noStockFont;

		public boolean isShareEnabled;

		public int separatorColor;

		public SettingsConstants.HorizontalAlign horizontalAlign;
		public SettingsConstants.SeparatorType separatorType;

		public int bannerBackgroundColor;

		/**
		 * Both entry points fill the same fields and return this same instance.
		 */
		@Override
		public CommonListCellBaseUIParameters generateParameters(String sectionId) {
			generateDesignParameters(sectionId);
			return this;
		}

		public CatalogProductDescriptionUIParams generateDesignParameters(final String sectionId) {
			// The base class method is called explicitly, because calling generateParameters here
			// would dispatch to the override above and recurse forever.
			super.generateParameters(sectionId);
			// Every setting below is read with the product-details design type for the given
			// section.
			DesignSettings.DesignType designType = DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS;

			shareSettingsButton 	= DesignSettings.getGbsettingsSectionsDesignSharebutton(sectionId, designType);
			titleFont               = DesignSettings.getGbsettingsSectionsDesignTitlefont(sectionId, designType);
			subtitleFont            = DesignSettings.getGbsettingsSectionsDesignSubtitlefont(sectionId, designType);
			salePriceFont			= DesignSettings.getGbsettingsSectionsDesignSalePriceFont(sectionId, designType);
			strikePriceFont			= DesignSettings.getGbsettingsSectionsDesignStrikePriceFont(sectionId, designType);
			noStockFont				= DesignSettings.getGbsettingsSectionsDesignNoStockFont(sectionId, designType);
			horizontalAlign			= DesignSettings.getGbsettingsSectionsDesignHorizontalAlign(sectionId, designType);
			separatorColor			= DesignSettings.getGbsettingsSectionsDesignSeparatorcolor(sectionId, designType);
			separatorType  			= DesignSettings.getGbsettingsSectionsDesignSeparatortype(sectionId, designType);
			bannerBackgroundColor 	= DesignSettings.getGbsettingsSectionsDesignBannerBackgroundColor(sectionId, designType);
			isShareEnabled 			= DesignSettings.getGbsettingsSectionsDesignSharingenabled(sectionId, designType);

			return this;
		}
	}


	/**
	 * Adapter used to display the variant option selectors in a two-column grid
	 */
	public static class CatalogVariantOptionsAdapter extends GBBaseRecyclerAdapter<CatalogProductDetailsRepositoryData.DropdownOptionDisplay> {

		private ProductDetailsViewModel mViewModel;

		public CatalogVariantOptionsAdapter(Context context, String sectionId, ProductDetailsViewModel viewModel) {
			super(context,sectionId);
			mViewModel = viewModel;
		}

		/**
		 * Turns each dropdown option into a selector indicator that shares the adapter's view
		 * model, then hands the whole list to the base adapter with the caller's replace flag.
		 */
		@Override
		public void addListData(List<CatalogProductDetailsRepositoryData.DropdownOptionDisplay> data, boolean replace) {
			List<GBRecyclerViewIndicator> indicators = new ArrayList<GBRecyclerViewIndicator>();
			for (int i = 0; i < data.size(); ++i) {
				CatalogProductDetailsRepositoryData.DropdownOptionDisplay item = data.get(i);

				CatalogProductOptionSelectorIndicator indicator = new CatalogProductOptionSelectorIndicator(item, mViewModel);
				indicators.add(indicator);

				// A last item alone on its row takes the full width
				if (i + 1 == data.size()) {
					// Example: with 5 options the last index is 4, which is even, so it fills the
					// row alone; with 4 options the last index is 3 and it shares its row.
					if (i % 2 == 0) {
						indicator.setFullLine(true);
					}
				}
			}
			addGBListIndicators(indicators, replace);
		}


		@Override
		public GBRecyclerLayoutManagerType getLayoutManagerType() {
			return GBRecyclerLayoutManagerType.GRID_LAYOUT;
		}

		@Override
		public int getGBColumnsCount() {
			// Two columns match the parity check in addListData, which relies on pairs of items
			// sharing a row.
			return 2;
		}
	}
}
