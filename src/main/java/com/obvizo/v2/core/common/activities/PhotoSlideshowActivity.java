/*
 * Shows photo URLs in a full-screen ViewPager opened on the selected one, with a row of dots that
 * follows the page, all driven by a Serializable PhotoSlideshowInfos that the intent carries
 * unless a subclass overrides getPhotoSlideshowInfos. onCreate reads the infos first, then styles
 * every view from them. On first creation the pager is scaled vertically from the photo's recorded
 * top and height up to full size, and on closing the screen fades out.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.core.data.content.DataManager;
import com.ouacom.fosodexo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager of photos, opened on one of them. It grows from where that photo was on the screen; a row of dots
 * shows the page, and a cross closes it.
 */
public class PhotoSlideshowActivity extends GBBaseActivity {

	private static final String EXTRA_INFOS = "EXTRA_PHOTO_SLIDESHOW_INFOS";
	/**
	 * Length of the opening scale animation, in milliseconds.
	 */
	private static final long OPEN_ANIMATION_DURATION = 300;

	private PhotoSlideshowInfos mInfos;
	private ViewPager mPager;
	private LinearLayout mDots;

	public static void startActivity(Context context, PhotoSlideshowInfos infos) {
		Intent intent = new Intent(context, PhotoSlideshowActivity.class);
		intent.putExtra(EXTRA_INFOS, infos);
		// A context that is not an activity needs a new task to start one.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		if (context instanceof Activity) {
			// The pager animates its own opening
			((Activity) context).overridePendingTransition(0, 0);
		}
	}

	// What to show: the infos of the intent
	protected PhotoSlideshowInfos getPhotoSlideshowInfos() {
		return (PhotoSlideshowInfos) getIntent().getSerializableExtra(EXTRA_INFOS);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_slideshow_activity);
		// Read before any view is styled, since every step below uses mInfos; a subclass can build
		// them from its own extras here.
		mInfos = getPhotoSlideshowInfos();

		View root = findViewById(R.id.photo_slideshow_root);
		root.setBackgroundColor(mInfos.backgroundColor);

		ImageView close = findViewById(R.id.photo_slideshow_close);
		// SRC_IN paints the cross's visible pixels in the colour and keeps its transparent ones.
		close.setColorFilter(mInfos.closeCrossColor, PorterDuff.Mode.SRC_IN);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mPager = findViewById(R.id.photo_slideshow_pager);
		mPager.setAdapter(new PhotosAdapter(mInfos.urls));
		mDots = findViewById(R.id.photo_slideshow_dots);
		// Must come before refreshDots, which styles only the dots already added.
		initDots();
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				refreshDots(position);
			}
		});
		// indexOf gives -1 when selectedUrl is not in the list, and max turns that into the first
		// page; with urls a, b, c and c selected, the pager opens on page 2.
		int selected = Math.max(0, mInfos.urls.indexOf(mInfos.selectedUrl));
		mPager.setCurrentItem(selected, false);
		// For page 0 the current item does not change, so no onPageSelected comes; the dots are
		// styled here instead.
		refreshDots(selected);

		// Skipped on a restore, so a recreated screen shows the pager at full size at once.
		if (savedInstanceState == null) {
			animateOpening();
		}
	}

	// One dot per photo, when there are several
	private void initDots() {
		mDots.setBackgroundColor(mInfos.pagerBackgroundColor);
		// With fewer than two photos the row is hidden and empty, so refreshDots then loops over
		// nothing.
		if (mInfos.urls.size() < 2) {
			mDots.setVisibility(View.GONE);
			return;
		}
		int margin = getResources().getDimensionPixelSize(R.dimen.photo_slideshow_dot_margin);
		for (int i = 0; i < mInfos.urls.size(); i++) {
			View dot = new View(this);
			// A square of dotSize pixels; dotSize is 0 unless set.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mInfos.dotSize, mInfos.dotSize);
			params.setMargins(margin, 0, margin, 0);
			mDots.addView(dot, params);
		}
	}

	// The dot of the page shown is filled with the "on" colour, the others are rings of the "off" colour
	private void refreshDots(int position) {
		int stroke = getResources().getDimensionPixelSize(R.dimen.photo_slideshow_dot_stroke);
		for (int i = 0; i < mDots.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			if (i == position) {
				dot.setColor(mInfos.pagerOnColor);
			} else {
				dot.setColor(Color.TRANSPARENT);
				dot.setStroke(stroke, mInfos.pagerOffColor);
			}
			mDots.getChildAt(i).setBackground(dot);
		}
	}

	// The pager grows from the place and the height the photo had on the screen to the whole screen
	private void animateOpening() {
		mPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Removed on the first pre-draw so the animation is set up once; returning true
				// lets the frame draw in every case.
				mPager.getViewTreeObserver().removeOnPreDrawListener(this);
				int height = mPager.getHeight();
				// Not measured yet: the pager is shown unscaled.
				if (height == 0) {
					return true;
				}
				// E.g. a 600 px photo in a 2000 px pager starts at 0.3; a photo as tall as the
				// pager or taller gives 1 or more and no animation, and a height left at 0 starts
				// from a flat line.
				float startScale = mInfos.imageOriginalHeight / (float) height;
				if (startScale >= 1f) {
					return true;
				}
				int[] location = new int[2];
				mPager.getLocationOnScreen(location);
				// With this pivot, the pager's top starts at the photo's top
				mPager.setPivotY((mInfos.imageYStarterPos - location[1]) / (1f - startScale));
				// About a pivot p, the scaled top sits p × (1 − s) below the pager's top, so p is
				// the photo's offset divided by 1 − s, which is never 0 here since s < 1; e.g.
				// offset 700 and s 0.3 give p 1000.
				mPager.setScaleY(startScale);
				mPager.animate().scaleY(1f).setDuration(OPEN_ANIMATION_DURATION).start();
				return true;
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, android.R.anim.fade_out);
	}

	private class PhotosAdapter extends PagerAdapter {

		private final List<String> mUrls;

		PhotosAdapter(List<String> urls) {
			mUrls = urls;
		}

		@Override
		public int getCount() {
			return mUrls.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView photo = new ImageView(container.getContext());
			photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Each page is a new full-size ImageView, removed again by destroyItem when the pager
			// drops it.
			container.addView(photo, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			DataManager.instance().loadItemImage(mUrls.get(position), photo, null);
			return photo;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page's key object is its view, as instantiateItem returns the ImageView.
			return view == object;
		}
	}

	/**
	 * What the slideshow shows: the photos' URLs, the one to open on, the colours, and where the photo was on the
	 * screen (its top, in screen pixels, and its height) for the opening.
	 */
	public static class PhotoSlideshowInfos implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String sectionId;
		private final ArrayList<String> urls;
		private final String selectedUrl;
		private int backgroundColor = Color.BLACK;
		private int dotSize;
		private int pagerBackgroundColor = Color.TRANSPARENT;
		private int pagerOnColor = Color.WHITE;
		private int pagerOffColor = Color.WHITE;
		private int closeCrossColor = Color.WHITE;
		/**
		 * The photo's top in screen pixels, compared with the pager's getLocationOnScreen top.
		 */
		private int imageYStarterPos;
		private int imageOriginalHeight;

		public PhotoSlideshowInfos(String sectionId, List<String> urls, String selectedUrl) {
			this.sectionId = sectionId;
			// Copied into an ArrayList, which is Serializable; later changes to the caller's list
			// don't reach it.
			this.urls = new ArrayList<>(urls);
			this.selectedUrl = selectedUrl;
		}

		public PhotoSlideshowInfos setBackgroundColor(int backgroundColor) {
			this.backgroundColor = backgroundColor;
			return this;
		}

		public PhotoSlideshowInfos setDotSize(int dotSize) {
			this.dotSize = dotSize;
			return this;
		}

		public PhotoSlideshowInfos setPagerBackgroundColor(int pagerBackgroundColor) {
			this.pagerBackgroundColor = pagerBackgroundColor;
			return this;
		}

		public PhotoSlideshowInfos setPagerOnColor(int pagerOnColor) {
			this.pagerOnColor = pagerOnColor;
			return this;
		}

		public PhotoSlideshowInfos setPagerOffColor(int pagerOffColor) {
			this.pagerOffColor = pagerOffColor;
			return this;
		}

		public PhotoSlideshowInfos setCloseCrossColor(int closeCrossColor) {
			this.closeCrossColor = closeCrossColor;
			return this;
		}

		public PhotoSlideshowInfos setImageYStarterPos(int imageYStarterPos) {
			this.imageYStarterPos = imageYStarterPos;
			return this;
		}

		public PhotoSlideshowInfos setImageOriginalHeight(int imageOriginalHeight) {
			this.imageOriginalHeight = imageOriginalHeight;
			return this;
		}
	}
}
