/*
 * The screen shown when the bag is empty. initializeLayout inflates the layout, then initUI styles
 * it from the COMMERCE_BAG design settings of one section, sets the localized texts and wires the
 * buttons. Exactly one of two containers is visible: start-shopping when the user is logged in,
 * login/register otherwise. A LiveData observer keeps that choice in step with the user state.
 * initUI casts the context to LifecycleOwner, and the login and register clicks cast it to
 * Activity, so the view must live in an activity that is both.
 */
package com.obvizo.v2.core.commerce.bag.list.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.v2.login.activities.LoginOrSignupV2Activity;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.DesignSettings.DesignType;
import com.ouacom.fosodexo.R;

public class BagEmptyListView extends RelativeLayout {
	/**
	 * Layout inflated into this view by initializeLayout.
	 */
	private static int LAYOUT_ID = R.layout.commerce_bag_empty_layout;

	private ImageView mIVLogo;
	private GBTextView mTVTitle;
	private GBTextView mTVSubtitle;
	private ViewGroup mContainerBtnStartshopping;
	private GBButtonIcon mBtnStartShopping;
	private ViewGroup mContainerBtnLogin;
	private GBButtonIcon mBtnLogin;
	private GBButtonIcon mBtnRegister;

	public BagEmptyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeLayout();
	}

	public BagEmptyListView(Context context) {
		super(context);
		initializeLayout();
	}

	public BagEmptyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeLayout();
	}

	private void initializeLayout() {
		LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);
		mIVLogo =  findViewById(R.id.iv_logo);
		mTVTitle = findViewById(R.id.tv_title);
		mTVSubtitle = findViewById(R.id.tv_subtitle);

		mContainerBtnStartshopping = findViewById(R.id.container_btn_startshopping);
		mBtnStartShopping = findViewById(R.id.btn_startshopping);
		
		// The login container also holds the two separator lines and the "or" label, which initUI
		// looks up through it.
		mContainerBtnLogin = findViewById(R.id.btn_container_login);
		mBtnLogin = findViewById(R.id.btn_login);
		mBtnRegister = findViewById(R.id.btn_register);
	}

	/**
	 * Call once after construction, because each call registers another user-state observer.
	 * mSectionId selects which section's empty-screen design settings apply.
	 */
	public void initUI(String mSectionId) {
		setBackgroundColor(DesignSettings.getGbsettingsSectionsDesignEmptyscreenBackgroundcolor(mSectionId, DesignType.COMMERCE_BAG));

		GBSettingsIcon gbsettingsSectionsDesignEmptyscreenIcon = DesignSettings.getGbsettingsSectionsDesignEmptyscreenIcon(mSectionId, DesignType.COMMERCE_BAG);
		// An invalid icon hides the logo. A valid one is loaded from the settings bitmaps, and
		// only images not marked as colored get tinted with the section's icon color.
		if (gbsettingsSectionsDesignEmptyscreenIcon.isValid()) {
			mIVLogo.setImageBitmap(DataManager.instance().getSettingsBitmap(gbsettingsSectionsDesignEmptyscreenIcon.getImage().getImageUrl()));
			if (!gbsettingsSectionsDesignEmptyscreenIcon.getImage().isColored()) {
				mIVLogo.setColorFilter(DesignSettings.getGbsettingsSectionsDesignEmptyscreenIconcolor(mSectionId, DesignType.COMMERCE_BAG));
			}
		} else {
			mIVLogo.setVisibility(GONE);
		}

		mTVTitle.setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignEmptyscreenTitleFont(mSectionId, DesignType.COMMERCE_BAG));
		mTVSubtitle.setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignEmptyscreenSubtitleFont(mSectionId, DesignType.COMMERCE_BAG));
		//Buttons
		mBtnStartShopping.styleButtonWithLevel(1, DesignSettings.getGbsettingsSectionsDesignEmptyscreenShopbutton(mSectionId, DesignType.COMMERCE_BAG));
		mBtnLogin.styleButtonWithLevel(1, DesignSettings.getGbsettingsSectionsDesignEmptyscreenLoginbutton(mSectionId, DesignType.COMMERCE_BAG));
		mBtnRegister.styleButtonWithLevel(1, DesignSettings.getGbsettingsSectionsDesignEmptyscreenRegisterbutton(mSectionId, DesignType.COMMERCE_BAG));

		// The subtitle font color is reused for both separator lines and the "or" text, so they
		// match the subtitle.
		GBSettingsFont mGBSettingsFont= DesignSettings.getGbsettingsSectionsDesignEmptyscreenSubtitleFont(mSectionId, DesignType.COMMERCE_BAG);

		mContainerBtnLogin.findViewById(R.id.login_separator_left).setBackgroundColor(mGBSettingsFont.getColor());
		((GBTextView)mContainerBtnLogin.findViewById(R.id.tv_or_separator)).setTextColor(mGBSettingsFont.getColor());
		mContainerBtnLogin.findViewById(R.id.login_separator_right).setBackgroundColor(mGBSettingsFont.getColor());

		// This applies the current state right away, and the observer then follows later changes
		// for the context's lifecycle. A null value takes the not-logged-in branch.
		updateLoggedUserUI(GBApiUserManager.instance().getUserStateLiveData().getValue());
		GBApiUserManager.instance().getUserStateLiveData().observe((LifecycleOwner) getContext(), new Observer<GBApiUserManager.UserState>() {
			@Override
			public void onChanged(GBApiUserManager.UserState userState) {
				updateLoggedUserUI(userState);
			}
		});

		//Texts
		mTVTitle.setText(Languages.getCommerceBagEmptyTitle());
		mTVSubtitle.setText(Languages.getCommerceBagEmptyBaseline());
		((GBTextView)mContainerBtnLogin.findViewById(R.id.tv_or_separator)).setText(Languages.getOr());

		mBtnStartShopping.setText(Languages.getCommerceBagEmptyStartShopping());
		mBtnLogin.setText(Languages.getLogin());
		mBtnRegister.setText(Languages.getRegister());

		// Listeners
		mBtnStartShopping.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Outside a root browsing activity the button navigates to the root. Inside one,
				// it asks the browsing menu to open its first section.
				if(!(getContext() instanceof AbsRootBrowsingActivity)) {
					GBLinksManager.instance().navigateToRoot(getContext());
				} else {
					BrowsingMenuControllerHelper.sendOpenFirstSectionAction(getContext());
				}
			}
		});
		mBtnLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two handlers differ only in the boolean passed: false here for login, true
				// below for register.
				LoginOrSignupV2Activity.startActivity((Activity) getContext(), false);
			}
		});

		mBtnRegister.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginOrSignupV2Activity.startActivity((Activity) getContext(), true);
			}
		});
	}

	/**
	 * Only LOGGEDIN shows the start-shopping container. Every other state, including null, shows
	 * the login/register container instead.
	 */
	private void updateLoggedUserUI(GBApiUserManager.UserState userState) {
		if (userState == GBApiUserManager.UserState.LOGGEDIN) {
			mContainerBtnLogin.setVisibility(GONE);
			mContainerBtnStartshopping.setVisibility(VISIBLE);
		} else {
			mContainerBtnLogin.setVisibility(VISIBLE);
			mContainerBtnStartshopping.setVisibility(GONE);
		}
	}

}
