/*
 * One row of the bag list. It inflates a swipe-capable item layout and exposes its child views as
 * public fields so calling code can fill them. initUI styles the row from a BagListItemUIParams,
 * which generateParameters builds from a section's COMMERCE_BAG design settings. initUI sizes the
 * thumbnail, tints the +/- buttons and, through the bag repository's loading LiveData, disables
 * those buttons while loading is shown. setPrice shows the sale price and, when one is given, a
 * struck-through base price. The context must be a LifecycleOwner for the observer cast.
 */
package com.obvizo.v2.core.commerce.bag.list.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.CommerceUtils;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.custom.swipe.SwipeRevealLayout;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.SettingsConstants;
import com.ouacom.fosodexo.R;

public class BagListItemView extends RelativeLayout {

	public ImageView mIvImage;
	public GBTextView mTvTitle;
	public GBTextView mTvSubtitle;
	public GBTextView mTvPrice;
	public GBTextView mTvStrikePrice;
	public ViewGroup mPriceContainer;
	public ViewGroup mContainerQuantity;
	public GBTextView mTvQuantity;
	public GBTextView mTvOutOfStock;
	public AddQuantityBagView mBtnMinusView;
	public AddQuantityBagView mBtnPlusView;
	public ViewGroup mBottomSeparatorView;
	public ViewGroup mForegroundContainer;
	public ViewGroup mDeleteContainer;
	public GBTextView mTVDelete;
	public ViewGroup mLeftDeleteContainer;
	public ViewGroup mThumbContainer;
	public SwipeRevealLayout mSwipeRevealLayout;

	public BagListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeLayout();
	}

	public BagListItemView(Context context) {
		super(context);
		initializeLayout();
	}

	public BagListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeLayout();
	}

	private void initializeLayout() {
		LayoutInflater.from(getContext()).inflate(R.layout.commerce_bag_item_layout, this, true);
		mIvImage = findViewById(R.id.iv_image);
		mTvTitle = findViewById(R.id.tv_title);
		mTvSubtitle = findViewById(R.id.tv_subtitle);
		mContainerQuantity = findViewById(R.id.container_quantity);
		mTvQuantity = findViewById(R.id.tv_quantity);
		mTvOutOfStock = findViewById(R.id.tv_out_of_stock);
		mTvPrice = findViewById(R.id.tv_price);
		mTvStrikePrice = findViewById(R.id.tv_strike_price);
		mBtnMinusView = findViewById(R.id.btn_minus_quantity);
		mBtnPlusView = findViewById(R.id.btn_plus_quantity);
		mPriceContainer = findViewById(R.id.price_container);
		mForegroundContainer = findViewById(R.id.view_foreground);
		mDeleteContainer = findViewById(R.id.view_background);
		mTVDelete = findViewById(R.id.tv_delete_label);
		mDeleteContainer = findViewById(R.id.view_background);
		mLeftDeleteContainer = findViewById(R.id.btn_left_delete_container);
		mBottomSeparatorView = findViewById(R.id.separator);
		mThumbContainer = findViewById(R.id.image_container);
		mSwipeRevealLayout = findViewById(R.id.swipe_reveal_layout);
	}

	/**
	 * The same padding dimension goes on all four sides of the foreground content.
	 */
	public void initUI(BagListItemUIParams uiParams) {
		int padding = getResources().getDimensionPixelSize(R.dimen.commerce_bag_item_padding);

		// Set Content padding
		mForegroundContainer.setPadding(padding, padding, padding, padding);

		// Price fonts
		mTvPrice.setGBSettingsFont(uiParams.salePriceFont);
		mTvStrikePrice.setGBSettingsFont(uiParams.strikePriceFont);

		mTvTitle.setGBSettingsFont(uiParams.titleFont);
		mTvSubtitle.setGBSettingsFont(uiParams.subtitleFont);

		// Delete label
		mTVDelete.setText(Languages.getCommerceBagEmptyDeleteItem());

		//set form sizes
		ViewGroup.LayoutParams layoutParams = mIvImage.getLayoutParams();
		// SQUARE takes its height from the item image width dimension. Every other format uses 1.5
		// times the layout's current width, truncated: a width of 75 px gives 112 px. That branch
		// needs the width to be a fixed pixel size in the layout.
		switch (uiParams.thumbFormat) {
			case SQUARE:
				layoutParams.height = getResources().getDimensionPixelSize(R.dimen.commerce_bag_item_image_width);
				break;
			default:
				layoutParams.height = (int)(layoutParams.width * 1.5);
				break;
		}
		mIvImage.setLayoutParams(layoutParams);

		// The thumbnail border is drawn in the separator color.
		mIvImage.setBackground(UiUtils.generateBackgroundBorder(getContext(), uiParams.separatorColor));

		// Both buttons share the quantity color and differ only in their symbol.
		mBtnMinusView.initButton(uiParams.quantityColor, "-");
		mBtnPlusView.initButton(uiParams.quantityColor, "+");

		mTvQuantity.setTextColor(uiParams.quantityColor);
		// The quantity and out-of-stock labels take only the subtitle font's size. The quantity
		// text gets the quantity color instead of the font's color.
		mTvQuantity.setTextSize(uiParams.subtitleFont.getSize());
		mTvOutOfStock.setTextSize(uiParams.subtitleFont.getSize());

		mBottomSeparatorView.setBackgroundColor(uiParams.separatorColor);

		// Each initUI call registers another observer tied to the context's lifecycle. While the
		// repository reports loading, both quantity buttons are disabled, so taps cannot change
		// quantities during a pending update.
		CommerceRepository.getInstance().getBagRepository().getIsLoadingDisplayed().observe((LifecycleOwner) getContext(), new Observer<Boolean>() {
			@Override
			public void onChanged(Boolean isLoading) {
				mBtnMinusView.setEnabled(!isLoading);
				mBtnPlusView.setEnabled(!isLoading);
			}
		});
	}

	/**
	 * A basePrice above zero shows both prices. For example, setPrice(8.0, 10.0) shows 8.0 with
	 * 10.0 struck through, while a basePrice of 0 or less hides the strike price.
	 */
	public void setPrice(double salePrice, double basePrice) {
		mPriceContainer.setVisibility(VISIBLE);
		mTvPrice.setText(CommerceUtils.getFormattedPrice(salePrice));
		mTvPrice.setVisibility(VISIBLE);
		if(basePrice > 0) {
			mTvStrikePrice.setVisibility(VISIBLE);
			mTvStrikePrice.setText(CommerceUtils.getFormattedPrice(basePrice));
			// OR-ing in the strike flag keeps the paint flags already set on the text.
			mTvStrikePrice.setPaintFlags(mTvStrikePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			mTvStrikePrice.setVisibility(GONE);
		}
	}

	/**
	 * Holds a section's resolved design values for item rows. generateParameters fills the fields
	 * and returns this instance so it can be built and passed in one expression.
	 */
	public static class BagListItemUIParams extends CommonListCellBaseUIParameters {
		public GBSettingsFont salePriceFont;
		public GBSettingsFont strikePriceFont;
		public GBSettingsFont titleFont;
		public GBSettingsFont subtitleFont;

		public int quantityColor;

		public int separatorColor;

		public SettingsConstants.ThumbFormat thumbFormat;

		@Override
		public BagListItemUIParams generateParameters(String sectionId) {
			super.generateParameters(sectionId);
			salePriceFont = DesignSettings.getGbsettingsSectionsDesignItemSalepricefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG);
			strikePriceFont = DesignSettings.getGbsettingsSectionsDesignItemStrikepricefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG);

			titleFont =	DesignSettings.getGbsettingsSectionsDesignItemTitlefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG);
			subtitleFont =	DesignSettings.getGbsettingsSectionsDesignItemSubtitlefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG);

			quantityColor = DesignSettings.getGbsettingsSectionsDesignQuantitycolor(sectionId, DesignSettings.DesignType.COMMERCE_BAG);

			thumbFormat  = DesignSettings.getGbsettingsSectionsDesignThumbformat(sectionId, DesignSettings.DesignType.COMMERCE_BAG);
			DesignSettings.getGbsettingsSectionsDesignListbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
			separatorColor = DesignSettings.getGbsettingsSectionsDesignSeparatorcolor(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);

			return this;
		}
	}

}
