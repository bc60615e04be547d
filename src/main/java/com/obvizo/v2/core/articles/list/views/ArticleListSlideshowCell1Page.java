/*
 * Builds a slideshow page by inflating its layout into itself, then hands out its image, title,
 * subtitle and call-to-action views for the caller to fill. initUI styles the texts from UI
 * parameters that the nested class fills for a section through the common list cell parameters.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.ouacom.fosodexo.R;

/**
 * A page of the articles' slideshow (one page at a time): the picture, with the title, subtitle and call to action over it
 */
public class ArticleListSlideshowCell1Page extends FrameLayout {

	private final View slideshowImage;
	private final GBTextView titleTextView;
	private final GBTextView subtitleTextView;
	private final TextView ctaView;

	public ArticleListSlideshowCell1Page(Context context) {
		super(context);
		// attachToRoot is true, so the layout's views become children of this FrameLayout and the
		// lookups below find them.
		LayoutInflater.from(context).inflate(R.layout.article_list_slideshow_cell_1_page, this, true);
		setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.article_list_slideshow_page_height));
		slideshowImage = findViewById(R.id.article_slideshow_image);
		titleTextView = findViewById(R.id.article_slideshow_title);
		subtitleTextView = findViewById(R.id.article_slideshow_subtitle);
		ctaView = findViewById(R.id.article_slideshow_cta);
	}

	public void initUI(ArticleListSlideshowCell1PageUIParameters params) {
		titleTextView.setGBSettingsFont(params.mTitleFont);
		// The subtitle takes only the title font's colour, not its typeface or size.
		subtitleTextView.setTextColor(params.mTitleFont.getColor());
	}

	public TextView getTitleTextView() {
		return titleTextView;
	}

	public TextView getSubtitleTextView() {
		return subtitleTextView;
	}

	// Its background is a GradientDrawable
	public TextView getCtaView() {
		return ctaView;
	}

	public View getSlideshowImage() {
		return slideshowImage;
	}

	public static class ArticleListSlideshowCell1PageUIParameters extends CommonListCellBaseUIParameters {

		@Override
		public ArticleListSlideshowCell1PageUIParameters generateParameters(String sectionId) {
			// Fills the common fields for the section and returns this same object, typed as this
			// subclass.
			super.generateParameters(sectionId);
			return this;
		}
	}
}
