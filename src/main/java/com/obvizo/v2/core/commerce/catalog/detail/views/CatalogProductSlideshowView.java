/*
 * Shows a product's media slides as a horizontal, page-by-page image pager with indicator dots.
 * The constructors inflate the layout and look up the recycler and dots. initUI must run next,
 * because it computes the height cap and creates the adapter that refreshSlideShowContent fills.
 * refreshSlideShowContent reads the product and selected media from the view model, sizes the view
 * once from the first image's dimensions, loads the items, jumps to the selected media and reports
 * page changes back to the view model. Tapping a slide opens PhotoSlideshowActivity with every
 * slide URL and the tapped cell's screen position.
 */
package com.obvizo.v2.core.commerce.catalog.detail.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.commerce.data.database.models.GBMedia;
import com.obvizo.v2.core.commerce.data.database.models.GBProduct;
import com.obvizo.v2.core.commerce.data.requests.CatalogAPIManager;
import com.obvizo.v2.core.commerce.data.viewmodels.ProductDetailsViewModel;
import com.obvizo.v2.core.common.activities.PhotoSlideshowActivity;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots;
import com.obvizo.v2.core.common.views.RecyclerPagerIndicatorDots;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.SettingsConstants;
import com.ouacom.fosodexo.R;

import java.util.ArrayList;
import java.util.List;

public class CatalogProductSlideshowView extends RelativeLayout
{
	/**
	 * Starting thumb format. A successful size request replaces it with ORIGINAL_RATIO, which is
	 * the only value getThumbnailFormatFromImageSize returns.
	 */
	private final static SettingsConstants.ThumbFormat THUMBNAIL_FORMAT = SettingsConstants.ThumbFormat.PORTRAIT;

	public RecyclerPagerIndicatorDots mPagerIndicatorDots;
	public GBRecyclerView mRecyclerView;

	private static int LAYOUT_ID = R.layout.photo_slideshow_layout;

	private ProductSlideshowAdapter mPagerAdapter;
	private GBMedia selectedMedia;
	/**
	 * Read by the item indicators when they build image URLs, so cells bound after a successful
	 * size request use the updated format.
	 */
	private SettingsConstants.ThumbFormat thumbFormat = THUMBNAIL_FORMAT;
	/**
	 * Set by updateSlideshowItems so the adapter is filled only once per view.
	 */
	private boolean isInitialized;
	/**
	 * Becomes true only after a successful size request. A null size or a failed request leaves it
	 * false, so the next refresh asks again.
	 */
	private boolean isSlideshowHeightDefined;
	/**
	 * Height cap in pixels set by initUI. It is the smaller of twice the screen width and 75% of
	 * the usable screen height.
	 */
	private int maxHeight;

	public CatalogProductSlideshowView(Context context)
	{
		super(context);
		initializeLayout();
	}

	public CatalogProductSlideshowView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initializeLayout();
	}

	public CatalogProductSlideshowView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initializeLayout();
	}

	/**
	 * Shared by all three constructors. It resets both flags before inflating.
	 */
	private void initializeLayout()
	{
		isInitialized = false;
		isSlideshowHeightDefined = false;

		// Attaching to this view makes the inflated children its own, so the findViewById calls
		// below can find them.
		LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);

		mRecyclerView = (GBRecyclerView) findViewById(R.id.cell_recyclerview);
		mPagerIndicatorDots = (RecyclerPagerIndicatorDots) findViewById(R.id.layoutPagerIndicatorDotsContainer);
	}

	public void initUI(String sectionId)
	{
		// Example: a screen width of 1080 gives 2160. A usable height of 2000 gives 0.75 * 2000 =
		// 1500, so maxHeight becomes 1500.
		maxHeight = UiUtils.getScreenWidth(this.getContext()) * 2;
		int temp = (int) (0.75f * UiUtils.getScreenDimensionsMinusStatusBarHeight(this.getContext(), true, false, sectionId));
		if (maxHeight > temp)
			maxHeight = temp;

		SlideshowUIParams uiParams = new SlideshowUIParams().generateParameters(sectionId);

		mPagerAdapter = new ProductSlideshowAdapter(getContext(), uiParams.mSectionId);
		mRecyclerView.setGBAdapter(mPagerAdapter);
		mRecyclerView.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT);

		mPagerIndicatorDots.setDotsSize(getResources().getDimensionPixelSize(R.dimen.commerce_details_slideshow_dot_size));
		// The off color equals the on color, because SlideshowUIParams copies one into the other.
		mPagerIndicatorDots.setRecyclerView(mRecyclerView, PagerBaseIndicatorDots.IndicatorDotDesignType.DESIGN_EMPTY_RING_INSIDE_DOT, uiParams.pagerOnColor, uiParams.pagerOffColor);
		mRecyclerView.setBackgroundColor(uiParams.backgroundColor);
	}

	/**
	 * A missing product returns without changing visibility. A product with no slides hides the
	 * whole view, and nothing in this class makes it visible again.
	 */
	public void refreshSlideShowContent(final ProductDetailsViewModel productDetailsViewModel)
	{
		selectedMedia = productDetailsViewModel.getSelectedMedia().getValue();

		final GBProduct gbProduct = productDetailsViewModel.getProductDetailsLiveData().getValue();

		if(gbProduct == null)
			return;

		if(gbProduct.slides == null || gbProduct.slides.isEmpty())
		{
			setVisibility(View.GONE);
		}
		else
		{
			final List<GBMedia> listMedias = gbProduct.slides;

			// The height may be resolved asynchronously, so loading items, restoring the selection
			// and wiring the page listener all wait for this callback.
			calculateSlideshowHeight(listMedias, new OnSlideshowHeightDefined() {
				@Override
				public void onSlideshowHeightDefined() {
					updateSlideshowItems(gbProduct.slides);

					// Finds the first slide whose id matches the selected media, ignoring case. If
					// none matches, the pager stays on its current page.
					if (selectedMedia != null) {
						for(int i = 0; i < listMedias.size() ; i++)
						{
							if(selectedMedia.id.equalsIgnoreCase(listMedias.get(i).id))
							{
								selectedSlideshowIndex(i);
								break;
							}
						}
					}

					mPagerIndicatorDots.setOnPageChanged(new PagerBaseIndicatorDots.OnPageChanged() {
						@Override
						public void onPageChanged(int position) {
							// position indexes the same slide list given to the adapter, so each
							// page maps to its media. postValue lets the update be made from any
							// thread.
							productDetailsViewModel.getSelectedMedia().postValue(listMedias.get(position));
						}
					});
				}
			});
		}
	}

	/**
	 * Calls back at once when the height is already known or there are no slides. Otherwise it
	 * hides the recycler with INVISIBLE, which keeps its space, while it fetches the first slide's
	 * original-size image dimensions.
	 */
	private void calculateSlideshowHeight(final List<GBMedia> listMedias, final OnSlideshowHeightDefined callback)
	{
		if(isSlideshowHeightDefined || listMedias == null || listMedias.isEmpty())
		{
			callback.onSlideshowHeightDefined();
		}
		else
		{
			final String imageUrl = listMedias.get(0).getMediaUrl(SettingsConstants.ThumbFormat.ORIGINAL_RATIO, CommonConstants.ImageSize.ORIGINAL);

			mRecyclerView.setVisibility(View.INVISIBLE);

			CatalogAPIManager.getProductImageSize(imageUrl, new CatalogAPIManager.OnProductImageSizeListener() {
				@Override
				public void onImageSizeResquestSuccess(String url, Rect rectImageSize) {
					// With no size, the recycler is shown again and items still load, but the flag
					// stays false so a later refresh retries.
					if(rectImageSize == null) {
						mRecyclerView.setVisibility(View.VISIBLE);
						callback.onSlideshowHeightDefined();
						return;
					}

					thumbFormat = getThumbnailFormatFromImageSize(rectImageSize.height(), rectImageSize.width());

					// Example: an image 800 wide and 600 tall, with a dp-to-pixel factor of 2,
					// gives 1600 by 1200 and a ratio of 0.75. A device width of 1080 gives 810,
					// which is below a cap of 1500. The minimum with 1200 leaves 810.
					int height = UiUtils.convertDpToPixel(rectImageSize.height());
					int width = UiUtils.convertDpToPixel(rectImageSize.width());
					float ratio = (float)height / (float)width;

					int deviceWidth = UiUtils.getScreenWidth(getContext());
					int heightToSet = (int)((float)deviceWidth * ratio);

					if(heightToSet > maxHeight) {
						heightToSet = maxHeight;
					}

					// The height also never exceeds the image's converted height, so a small image
					// does not grow the view past that size.
					heightToSet = Math.min(height, heightToSet);

					// This requires the view to already have layout params from its parent.
					ViewGroup.LayoutParams eventImageCellParams = getLayoutParams();
					eventImageCellParams.height = heightToSet;

					// The minimum height keeps the layout from shrinking this view below the
					// computed height.
					setMinimumHeight(eventImageCellParams.height);
					setLayoutParams(eventImageCellParams);

					mRecyclerView.setVisibility(View.VISIBLE);

					isSlideshowHeightDefined = true;
					callback.onSlideshowHeightDefined();
				}

				@Override
				public void onImageSizeResquestFailed(String url) {
					// On failure the view keeps its layout height and the flag stays false.
					mRecyclerView.setVisibility(View.VISIBLE);

					callback.onSlideshowHeightDefined();
				}
			});
		}
	}

	/**
	 * Thumb format to use for an image of the given dimensions; always the original ratio
	 * @param imageHeight original height of the image
	 * @param imageWidth original width of the image
	 * @return the thumb format
	 */
	private SettingsConstants.ThumbFormat getThumbnailFormatFromImageSize(int imageHeight,
																		  @SuppressWarnings("UnusedParameters") int imageWidth)
	{
		return SettingsConstants.ThumbFormat.ORIGINAL_RATIO;
	}

	/**
	 * Set the items of the pager, only once
	 * @param pagerItems list of medias
	 */
	public void updateSlideshowItems(List<GBMedia> pagerItems)
	{
		// Later calls are ignored even if the slides differ, and nothing is loaded before initUI
		// has created the adapter.
		if (isInitialized || mPagerAdapter == null)
			return;

		mPagerAdapter.addListData(pagerItems, true);

		isInitialized = true;
	}

	/**
	 * If the dest index is different from the real index : set a new page for the pager
	 * @param index new page index
	 */
	public void selectedSlideshowIndex(int index)
	{
		// Skipping the scroll when the dots already show this index avoids a redundant scroll. The
		// recycler moves first, then the dots are synced to the new page.
		if (index != mPagerIndicatorDots.getCurrentDotSelectionPosition())
		{
			mRecyclerView.scrollToPosition(index);
			mPagerIndicatorDots.selectOnDotPageSelected(index);
		}
	}

	/**
	 * One indicator per media. It holds that media plus a list of all slides, which the
	 * full-screen viewer needs on tap.
	 */
	private class ProductSlideshowItemIndicator extends GBRecyclerViewIndicator<RelativeLayout, GBMedia, CommonListCellBaseUIParameters>
	{
		private List<GBMedia> listMedias;

		public ProductSlideshowItemIndicator(GBMedia objectData, List<GBMedia> listMedias)
		{
			super(objectData);

			this.listMedias = listMedias;
		}

		@Override
		public RelativeLayout getViewCell(Context context, ViewGroup parent)
		{
			// Inflated without a parent. The image is then widened to the screen width so each
			// pager page spans the full screen.
			RelativeLayout gbRecyclerViewRootLayout = (RelativeLayout) LayoutInflater.from(context)
					.inflate(R.layout.catalog_slideshow_item, null, false);

			ImageView mPhotoImageView = (ImageView) gbRecyclerViewRootLayout.findViewById(R.id.cell_thumbnail);

			ViewGroup.LayoutParams parameters2 = mPhotoImageView.getLayoutParams();
			parameters2.width = UiUtils.getScreenWidth(context);
			mPhotoImageView.setLayoutParams(parameters2);

			return gbRecyclerViewRootLayout;
		}

		@Override
		public void initCell(GBRecyclerViewHolder<RelativeLayout> holder, final CommonListCellBaseUIParameters commonListCellBaseUIParameters)
		{
			// The cast requires the cell_thumbnail view in this layout to be a
			// GBProductSlideshowImageView. The section's slideshow background color and display
			// mode are applied here.
			GBProductSlideshowImageView mPhotoImageView = (GBProductSlideshowImageView) holder.getView().findViewById(R.id.cell_thumbnail);
			holder.getView().setBackgroundColor(DesignSettings.getGbsettingsSectionsDesignSlideshowBackgroundcolor(commonListCellBaseUIParameters.mSectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS));

			mPhotoImageView.setDisplayMode(DesignSettings.getGbsettingsSectionsDesignSlideshowDisplaymode(commonListCellBaseUIParameters.mSectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS));
		}

		@Override
		public void refreshCell(final GBRecyclerViewHolder<RelativeLayout> holder, GBBaseRecyclerAdapter adapter, final CommonListCellBaseUIParameters commonListCellBaseUIParameters, int position, int lastPosition)
		{
			ImageView mPhotoImageView = (ImageView) holder.getView().findViewById(R.id.cell_thumbnail);

			// Uses the outer view's current thumbFormat each time the cell is bound.
			String url = getObjectData().getMediaUrl(thumbFormat, CommonConstants.ImageSize.ORIGINAL);

			DataManager.instance().loadItemImage(url, mPhotoImageView, null, false, true, false ,false, null);

			holder.getView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The URL list is built at tap time with the same format as the displayed
					// cell, so the viewer's URLs match.
					List<String> listImages = new ArrayList<>();
					for(GBMedia mediaTemp : listMedias)
						listImages.add(mediaTemp.getMediaUrl(thumbFormat, CommonConstants.ImageSize.ORIGINAL));

					// getLocationOnScreen fills x then y. Only y, together with the cell's
					// measured height, is passed on as the image's starting position.
					int posY[] = new int[2];
					holder.getView().getLocationOnScreen(posY);

					final String sectionId = commonListCellBaseUIParameters.mSectionId;

					int sectionLightColor = DesignSettings.getGbsettingsSectionsDesignBannerBackgroundColor(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
					int sectionDarkColor = DesignSettings.getGbsettingsSectionsDesignSlideshowBackgroundcolor(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
					int textColor = DesignSettings.getGbsettingsSectionsDesignSlideshowPagerOncolor(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);

					// The tapped slide's URL is given as the image to open first among all the
					// slide URLs.
					PhotoSlideshowActivity.PhotoSlideshowInfos infos = new PhotoSlideshowActivity.PhotoSlideshowInfos(sectionId, listImages, getObjectData().getMediaUrl(thumbFormat, CommonConstants.ImageSize.ORIGINAL));
					// The viewer uses the banner color as its background and the slideshow
					// background as the pager background. Both dot colors use the slideshow on
					// color.
					infos.setBackgroundColor(sectionLightColor)
						.setDotSize(getResources().getDimensionPixelSize(R.dimen.commerce_details_slideshow_dot_size))
						.setPagerBackgroundColor(sectionDarkColor)
						.setPagerOnColor(textColor)
						.setPagerOffColor(textColor)
						.setCloseCrossColor(NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId))
						.setImageYStarterPos(posY[1])
						.setImageOriginalHeight(holder.getView().getMeasuredHeight());

					PhotoSlideshowActivity.startActivity(CatalogProductSlideshowView.this.getContext(), infos);
				}
			});
		}

		@Override
		public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
			// Each cell gets plain base parameters for the section, not SlideshowUIParams.
			return new CommonListCellBaseUIParameters().generateParameters(sectionId);
		}
	}

	// Horizontal layout configs for the slideshow pager
	private static GBBaseAdapterConfigs createConfigs() {
		// A horizontal linear layout, combined with the pager swipe effect set in initUI, makes
		// each item one page.
		GBBaseAdapterConfigs.Builder builder = new GBBaseAdapterConfigs.Builder();
		builder.setLayoutManagerOrientation(LinearLayout.HORIZONTAL);
		return builder.build();
	}

	private class ProductSlideshowAdapter extends GBBaseRecyclerAdapter<GBMedia> {

		public ProductSlideshowAdapter(final Context context, String sectionId) {
			super(context, createConfigs(), sectionId);
		}

		@Override
		public void addListData(List<GBMedia> listMedias, boolean hasAnimation) {
			List<GBRecyclerViewIndicator> listIndicators = new ArrayList<>();

			// Every indicator receives this same list. It is fully populated when the loop ends,
			// before any cell can be tapped.
			List<GBMedia> listMedia = new ArrayList<>();
			for (GBMedia commerceMedia : listMedias) {
				listIndicators.add(new ProductSlideshowItemIndicator(commerceMedia, listMedia));
				listMedia.add(commerceMedia);
			}

			addGBListIndicators(listIndicators, hasAnimation);
		}

		@Override
		public int getGBColumnsCount() {
			// A single column, so the horizontal list shows one slide per row position.
			return 1;
		}

		@Override
		public GBRecyclerLayoutManagerType getLayoutManagerType() {
			return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
		}
	}

	/**
	 * Called once the slideshow height is set or given up on. Either way it is called exactly once
	 * per calculateSlideshowHeight call.
	 */
	public interface OnSlideshowHeightDefined {
		void onSlideshowHeightDefined();
	}

	/**
	 * Extends the base cell parameters with the colors initUI needs for the dots and the recycler
	 * background.
	 */
	public static class SlideshowUIParams extends CommonListCellBaseUIParameters
	{
		public int pagerOnColor;
		public int pagerOffColor;
		public int backgroundColor;

		@Override
		public SlideshowUIParams generateParameters(String sectionId)
		{
			// The base parameters are filled first, so mSectionId is set before initUI passes it
			// to the adapter.
			super.generateParameters(sectionId);

			backgroundColor = DesignSettings.getGbsettingsSectionsDesignBannerBackgroundColor(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
			int pagerOffSectionColor = DesignSettings.getGbsettingsSectionsDesignSlideshowPagerBackgroundoffcolor(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
			int pagerOnSectionColor = DesignSettings.getGbsettingsSectionsDesignSlideshowPagerBackgroundoncolor(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
			pagerOnColor = DesignSettings.getGbsettingsSectionsDesignSlideshowPagerOncolor(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
			pagerOffColor = pagerOnColor;//keep this value

			return this;
		}
	}
}
