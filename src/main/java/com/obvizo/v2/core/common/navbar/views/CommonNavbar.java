package com.obvizo.v2.core.common.navbar.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.toolbar.GBNavigationToolbar;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.ouacom.fosodexo.R;

/**
 * The bar over the top of a screen: buttons at the left, the title (or the app's logo), the navbar elements' buttons
 * and buttons at the right.
 * It lies over the content, which its users pad by getNavBarHeight(). It slides up out of the screen (a negative top
 * margin) when the content scrolls down, and back when it scrolls up (notifyScrollChanged).
 */
public class CommonNavbar extends FrameLayout {

	private View mBackground;
	private View mBackgroundOverlay;
	private LinearLayout mLeftButtons;
	private LinearLayout mRightButtons;
	private TextView mTitle;
	private ImageView mTitleImage;
	private GBNavigationToolbar mNavigationToolbar;

	private int mNavBarHeight;
	// The section's navbar is see-through over the top of the content (the effect of its settings)
	private boolean mTranslucent;
	private final MutableLiveData<Boolean> mIsNavbarDisplayedLiveData = new MutableLiveData<>(true);

	public CommonNavbar(Context context) {
		super(context);
		init();
	}

	public CommonNavbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CommonNavbar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.common_navbar, this, true);
		mBackground = findViewById(R.id.navbar_background);
		mBackgroundOverlay = findViewById(R.id.navbar_background_overlay);
		mLeftButtons = findViewById(R.id.navbar_left_buttons);
		mRightButtons = findViewById(R.id.navbar_right_buttons);
		mTitle = findViewById(R.id.navbar_title);
		mTitleImage = findViewById(R.id.navbar_title_image);
		mNavigationToolbar = findViewById(R.id.navbar_toolbar);
		mNavBarHeight = getResources().getDimensionPixelSize(R.dimen.navbar_height);
	}

	/**
	 * Styles the navbar with the section's navbar settings. It shows the app's logo when there is one, else the
	 * section's title.
	 *
	 * @param collapsed the navbar keeps its compact height and stays opaque, whatever the section's settings
	 */
	public void initUI(String sectionId, boolean collapsed) {
		mNavBarHeight = collapsed ? NavbarUtils.getCollapsedNavbarHeight(sectionId) : NavbarUtils.getNavbarHeight(sectionId);
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.height = mNavBarHeight;
			setLayoutParams(params);
		}

		mBackground.setBackgroundColor(NavbarSettings.getGbsettingsNavbarBackgroundcolor());
		mTranslucent = !collapsed && NavbarSettings.getGbsettingsSectionsNavbarEffect(sectionId) == 1;
		mBackground.setAlpha(mTranslucent ? 0f : 1f);

		GBSettingsFont titleFont = Settings.getGbsettingsNavbarTitlefont();
		mTitle.setTextColor(titleFont.getColor());
		mTitle.setTypeface(titleFont.getTypeFace());
		if (titleFont.getSize() > 0) {
			mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleFont.getSize());
		}

		mNavigationToolbar.setSectionId(sectionId);

		String logoUrl = NavbarSettings.getGbsettingsNavbarLogo().getImageUrl();
		if (Utils.isStringValid(logoUrl)) {
			mTitle.setVisibility(View.GONE);
			mTitleImage.setVisibility(View.VISIBLE);
			DataManager.instance().loadItemImage(logoUrl, mTitleImage, null);
			mTitleImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GBLinksManager.instance().navigateToRoot(getContext());
				}
			});
		} else {
			setTitle(Settings.getGbsettingsSectionsTitle(sectionId),
					NavbarSettings.getGbsettingsSectionsNavbarHorizontalalign(sectionId) == SettingsConstants.HorizontalAlign.CENTER);
		}
	}

	// Shows the title instead of the logo
	public void setTitle(String title, boolean centered) {
		mTitleImage.setVisibility(View.GONE);
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(title);
		mTitle.setGravity(Gravity.CENTER_VERTICAL | (centered ? Gravity.CENTER_HORIZONTAL : Gravity.START));
	}

	public TextView getTitle() {
		return mTitle;
	}

	public ImageView getTitleImage() {
		return mTitleImage;
	}

	public GBNavigationToolbar getNavigationToolbar() {
		return mNavigationToolbar;
	}

	// The logo no longer leads to the home screen
	public void removeClickOnNavbarLogo() {
		mTitleImage.setOnClickListener(null);
		mTitleImage.setClickable(false);
	}

	public void addLeftButton(CommonNavbarButton button, View.OnClickListener listener) {
		button.setOnClickListener(listener);
		mLeftButtons.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	// A view at the left that takes the width left by the buttons before it
	public void addLeftView(View view) {
		mLeftButtons.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void addRightButton(CommonNavbarButton button, View.OnClickListener listener) {
		button.setOnClickListener(listener);
		mRightButtons.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	// Removes the buttons at the right, the navbar elements' ones too
	public void removeRightButtons() {
		mRightButtons.removeAllViews();
		mNavigationToolbar.removeAllViews();
	}

	// A colour laid over the navbar's background
	public void setBackgroundOverlayColor(int color) {
		mBackgroundOverlay.setBackgroundColor(color);
	}

	public int getNavBarHeight() {
		return mNavBarHeight;
	}

	// true while the navbar is on the screen, false while it is slid out of it
	public LiveData<Boolean> getIsNavbarDisplayedLiveData() {
		return mIsNavbarDisplayedLiveData;
	}

	/**
	 * To call when the content under the navbar scrolls: the navbar slides out when the content goes down past the
	 * threshold and the navbar's height, and comes back when it goes up or back above the threshold.
	 * A see-through navbar fills in as the content goes under it.
	 *
	 * @param scrollY    the content's scroll position
	 * @param oldScrollY its previous position
	 * @param threshold  the position above which the navbar always shows
	 */
	public void notifyScrollChanged(int scrollY, int oldScrollY, int threshold) {
		if (mTranslucent) {
			mBackground.setAlpha(Math.max(0f, Math.min(1f, scrollY / (float) mNavBarHeight)));
		}
		if (scrollY <= threshold || scrollY < oldScrollY) {
			setNavbarDisplayed(true);
		} else if (scrollY > oldScrollY && scrollY > threshold + mNavBarHeight) {
			setNavbarDisplayed(false);
		}
	}

	private void setNavbarDisplayed(boolean displayed) {
		if (Boolean.valueOf(displayed).equals(mIsNavbarDisplayedLiveData.getValue())) {
			return;
		}
		MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
		params.topMargin = displayed ? 0 : -mNavBarHeight;
		setLayoutParams(params);
		mIsNavbarDisplayedLiveData.setValue(displayed);
	}
}
