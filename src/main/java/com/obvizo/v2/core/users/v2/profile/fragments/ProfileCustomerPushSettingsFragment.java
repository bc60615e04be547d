/*
 * Shows a profile section's push-notification subscriptions as rows of switches and saves the
 * user's choices to a remote endpoint. `onCreateView` sets up the navbar, styles and list, checks
 * connectivity, and then either reports an error or asks `DataManager` to load the settings with
 * this fragment as callback. `onSettingsLoaded` turns the returned map into header and setting
 * rows in `mSettingsList` and only then enables Save. Save reads the checked state of every row,
 * splits the push ids into subscribe and unsubscribe lists, and runs `PushSettingsTask`. That task
 * reports failure back through `onError`.
 */
package com.obvizo.v2.core.users.v2.profile.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBPushSetting;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.geopush.PushAPIUtils;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.profile.views.GBProfilePushSwitch;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.Settings;
import com.ouacom.fosodexo.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Acts as its own load callback, click listener and checked-change listener, so rows built in
 * `onSettingsLoaded` receive `this`.
 */
public class ProfileCustomerPushSettingsFragment extends SimpleNavbarFragment
		implements IDataManager.PushSettingsCallback, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Holds, per section key, the rows added for that key in the order they were appended to the
	 * list.
	 */
	private Map<String, List<GBProfilePushSwitch>> mSettingsCells;
	private CommonNavbarButton mSaveButton;
	private LinearLayout mSettingsList;
	private ProgressBar mLoader;

	private GBSettingsFont mSwitchTitleFont;
	private GBSettingsFont mSwitchFont;

	/**
	 * The section id travels in the arguments bundle because `onCreate` reads it back from
	 * `getArguments()`. A fragment built only with the constructor would have no arguments, and
	 * `onCreate` would fail.
	 */
	public static Fragment newInstance(String sectionId) {
		Fragment frag = new ProfileCustomerPushSettingsFragment();
		Bundle b = new Bundle();
		b.putString("sectionId", sectionId);
		frag.setArguments(b);
		return frag;
	}

	public ProfileCustomerPushSettingsFragment() {
		mSettingsCells = new ArrayMap<>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSectionId = getArguments().getString("sectionId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container,
				savedInstanceState);
		// Attaches the push-settings layout inside the base class's content container, so the
		// navbar from `super.onCreateView` stays around it.
		inflater.inflate(R.layout.shop_profile_push_settings_fragment,
				getContentView(), true);

		// Default navbar buttons are hidden because a custom back button is added just below.
		showBackButton(false);
		showMenuButton(false);
		showHomeButton(false);

		// Back button
		mNavbar.addLeftButton(
				CommonNavbarButton.createBackButton(getActivity(), mSectionId),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().onBackPressed();
					}
				});

		// Title
		mNavbar.setTitle(Languages.getSettings(), true);

		mSaveButton = new CommonNavbarButton(getActivity());
		mSaveButton.initUI(Languages.getSave(),
				NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId), null);

		// Save stays disabled until `onSettingsLoaded` has built at least one row, so an empty or
		// failed load can never submit.
		mSaveButton.setEnabled(false);
		// Clears existing right buttons so Save is the only one on that side.
		mNavbar.removeRightButtons();
		mNavbar.addRightButton(mSaveButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> enabledSwitches = new ArrayList<>();
				List<String> disabledSwitches = new ArrayList<>();
				// Each child is cast to `GBProfilePushSwitch`, which holds because
				// `onSettingsLoaded` adds nothing else to this list. Header rows carry a null push
				// id and are skipped.
				for (int i = 0, c = mSettingsList.getChildCount(); i < c; ++i) {
					GBProfilePushSwitch switchView = (GBProfilePushSwitch) mSettingsList
							.getChildAt(i);
					if (switchView.getPushId() != null) {
						if (switchView.isChecked()) {
							enabledSwitches.add(switchView.getPushId());
						} else {
							disabledSwitches.add(switchView.getPushId());
						}
					}
				}

				// Example: a header row, a checked row "a" and an unchecked row "b" give enabled
				// ["a"] and disabled ["b"].
				new PushSettingsTask(getActivity(),
						ProfileCustomerPushSettingsFragment.this,
						enabledSwitches, disabledSwitches).execute();
			}
		});

		final View content = view
				.findViewById(R.id.shop_profile_pushs_settings_container);
		// Pushes the content down by the navbar height so the first rows start below the navbar.
		content.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);

		TextView infos = (TextView) view
				.findViewById(R.id.shop_profile_pushs_settings_hint);
		GBSettingsFont gbsettingsSectionsDesignPushTitlefont = DesignSettings
				.getGbsettingsSectionsDesignPushTitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
		infos.setTextSize(gbsettingsSectionsDesignPushTitlefont.getSize());
		infos.setTypeface(gbsettingsSectionsDesignPushTitlefont.getTypeFace());
		infos.setTextColor(gbsettingsSectionsDesignPushTitlefont.getColor());
		infos.setText(Languages.getChoosePushNotifications());

		// The title font is kept for section header rows and the text font for setting rows.
		mSwitchTitleFont = DesignSettings
				.getGbsettingsSectionsDesignPushTitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
		mSwitchFont = DesignSettings
				.getGbsettingsSectionsDesignPushTextfont(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);

		mSettingsList = (LinearLayout) view
				.findViewById(R.id.shop_profile_pushs_settings_list);
		// Merges the configured list color with the configured opacity into one background color.
		int listBackground = UiUtils.addOpacity(DesignSettings
						.getGbsettingsSectionsDesignPushListbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE),
                DesignSettings.getGbsettingsSectionsDesignPushListbackgroundopacity(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE));
		mSettingsList.setBackgroundColor(listBackground);

		mLoader = (ProgressBar) view
				.findViewById(R.id.shop_profile_pushs_settings_loader);

		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Without an active or connecting network no load is attempted. `onError` only hides the
		// loader, so Save stays disabled.
		if (null == activeNetInfo
				|| !activeNetInfo.isConnectedOrConnecting()) {
			onError(Languages.getErrorTitle());
		} else {
			DataManager.instance().loadProfilePushSettings(this);
		}

		return view;
	}

	@Override
	public void onSettingsLoaded(Map<String, List<GBPushSetting>> settings) {
		// A null or empty result just removes the loader. The list is not made visible and Save
		// remains disabled.
		if (null == settings || settings.isEmpty()) {
			mLoader.setVisibility(View.GONE);
		} else {
			// The key count lets the loop detect the last section; the `settingsIdx !=
			// settingsSize` flag passed to `initUI` is false only there.
			final int settingsSize = settings.keySet().size();
			int settingsIdx = 0;
			for (String key : settings.keySet()) { // sections
				++settingsIdx;

				List<GBPushSetting> section = settings.get(key);
				if (!mSettingsCells.containsKey(key)) {
					mSettingsCells.put(key, new ArrayList<GBProfilePushSwitch>());
				}
				// A lone setting that belongs to a sub-section gets a header row with no push id
				// above it, which Save ignores. Otherwise it is shown as a single row.
				if (section.size() == 1) {
					// A setting of a sub-section gets a section header above it
					GBPushSetting setting = section.get(0);
					boolean hasSubSection = setting.getSubSectionId() != null;
					if (hasSubSection) {
						GBProfilePushSwitch rootView = new GBProfilePushSwitch(
								getActivity(), true, key, null,
								null);
						rootView.initUI(mSectionId, this, false, false, true, false, false);
						rootView.putCustomLabelFont(mSwitchTitleFont);
						mSettingsCells.get(key).add(rootView);
						mSettingsList.addView(rootView);

						GBProfilePushSwitch rootSettingView = new GBProfilePushSwitch(
								getActivity(), false, key,
								setting.getSubSectionId(), setting.getId());
						rootSettingView.initUI(mSectionId, this, true,
								setting.isEnabled(), settingsIdx != settingsSize, false, false);
						rootSettingView.putCustomLabelFont(mSwitchFont);
						mSettingsCells.get(key).add(rootSettingView);
						mSettingsList.addView(rootSettingView);
					} else {
						GBProfilePushSwitch rootSettingView = new GBProfilePushSwitch(
								getActivity(), false, key, null,
								setting.getId());
						rootSettingView.initUI(mSectionId, this, true,
								setting.isEnabled(), settingsIdx != settingsSize, false, false);
						rootSettingView.putCustomLabelFont(mSwitchFont);
						mSettingsCells.get(key).add(rootSettingView);
						mSettingsList.addView(rootSettingView);
					}
				} else {
					// Searching if we have a root
					boolean hasRoot = false;
					int rootIdx = -1;
					// Takes the first setting with no sub-section id as the section's root. The
					// `!hasRoot` test stops the scan at that first match.
					for (int i = 0, c = section.size(); i < c && !hasRoot; ++i) {
						hasRoot = section.get(i).getSubSectionId() == null;
						if (hasRoot) {
							rootIdx = i;
						}
					}
					if (hasRoot) {
						GBPushSetting rootSetting = section.get(rootIdx);
						GBProfilePushSwitch rootView = new GBProfilePushSwitch(
								getActivity(), true, key, null,
								rootSetting.getId());
						rootView.initUI(mSectionId, this, true,
								rootSetting.isEnabled(), true, false, false);
						rootView.putCustomLabelFont(mSwitchTitleFont);
						mSettingsCells.get(key).add(rootView);
						mSettingsList.addView(rootView);
						// Removes the root from the list the callback passed in, so the loop below
						// does not add it a second time.
						section.remove(rootIdx);
					} else {
						// Without a root the section still gets a header row, but with a null push
						// id, so it contributes nothing on save.
						GBProfilePushSwitch rootSettingView = new GBProfilePushSwitch(
								getActivity(), true, key, null, null);
						rootSettingView.initUI(mSectionId, this, false, false, true, false, false);
						rootSettingView.putCustomLabelFont(mSwitchFont);
						mSettingsCells.get(key).add(rootSettingView);
						mSettingsList.addView(rootSettingView);
					}
					int sectionSize = section.size();
					int i = 0;
					for (GBPushSetting setting : section) {
						++i;
						// True only for the last remaining setting of the last section. Example:
						// with 2 sections and 3 settings left in the second, i == 3 while
						// settingsIdx == 2 sets it.
						boolean isLast = settingsIdx == settingsSize && i == sectionSize;
						GBProfilePushSwitch rootSettingView = new GBProfilePushSwitch(
								getActivity(), false, key,
								setting.getSubSectionId(), setting.getId());
						// The sixth flag is false for the last row of every section, while
						// `!isLast` is false only for the final row of the whole list.
						rootSettingView.initUI(mSectionId, this, true, setting.isEnabled(), !isLast, i != sectionSize, false);
						rootSettingView.putCustomLabelFont(mSwitchFont);
						mSettingsCells.get(key).add(rootSettingView);
						mSettingsList.addView(rootSettingView);
					}
				}
			}
			// Shows the list and enables Save only after every row is in place.
			mLoader.setVisibility(View.GONE);
			mSettingsList.setVisibility(View.VISIBLE);
			mSaveButton.setEnabled(true);
		}
	}

	/**
	 * Shared by the connectivity check, load failures and `PushSettingsTask` failures: hides the
	 * loader and shows a short toast.
	 */
	@Override
	public void onError(String error) {
		mLoader.setVisibility(View.GONE);
		Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected boolean isNavbarCollapsed() {
		return true;
	}

	@Override
	public void onClick(View view) {
		if (view instanceof GBProfilePushSwitch) {
			((GBProfilePushSwitch) view).toggle();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	/**
	 * Being a static nested class, it keeps no implicit reference to the fragment. The callback is
	 * held weakly, so a destroyed fragment is not kept alive and is simply not notified.
	 */
	public static class PushSettingsTask extends
			AsyncTask<Void, Void, Boolean> {

		private final Context mContext;
		private ProgressDialog mProgressDialog;
		private WeakReference<IDataManager.PushSettingsCallback> mCallback;
		private List<String> mEnabledSwitches;
		private List<String> mDisabledSwitches;

		public PushSettingsTask(Context context, IDataManager.PushSettingsCallback callback,
								List<String> enabledSwitches, List<String> disabledSwitches) {
			mContext = context;
			mCallback = new WeakReference<>(callback);
			mEnabledSwitches = enabledSwitches;
			mDisabledSwitches = disabledSwitches;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog cannot be cancelled and has no progress value, so it blocks the screen
			// until `onPostExecute` dismisses it.
			mProgressDialog = new ProgressDialog(mContext,
					ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage(Languages
					.getPullToRefreshLoading());
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Without a stored device token the task returns false before any network call, which
			// `onPostExecute` reports as an error.
			SharedPreferences prefs = GBApplication.getAppContext()
					.getSharedPreferences(
							GBApplication.getSandboxDirPrefix()
									+ CommonConstants.STAT_SHARED_PREFERENCES,
							Context.MODE_PRIVATE);
			String token = prefs.getString("deviceToken",
					"");

			if (token.isEmpty()) {
				return false;
			}

			// The id lists are sent as JSON array strings; for example enabled ["a"] becomes
			// `["a"]` under `subscribe_ids`.
			Map<String, String> pref = new ArrayMap<>();
			pref.put("webzine_id", Settings.getWebzineid());
            pref.put("subscribe_ids", new JSONArray(mEnabledSwitches)
                    .toString());
            pref.put("unsubscribe_ids", new JSONArray(mDisabledSwitches)
                    .toString());
            pref.put("token", token);
			pref.put("user_id", GBAppUser.instance().getUserId());

			// Sends a GET with the parameters and auth headers and a timeout of 10000. Success
			// means only that the response status is 2xx.
			return GBNetworkManager.instance().get(
					"https://api.obvizo.net/pushapi/subscribeAutoPush/", pref,
                    PushAPIUtils.getAuthHeaders(), 10000).is2XX();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Dismisses only a dialog that is still showing. A failure is passed to the callback
			// if it still exists, while success gives no message.
			if (mProgressDialog.isShowing()) mProgressDialog.dismiss();
			if (!result) {
				IDataManager.PushSettingsCallback handler = mCallback.get();
				if (null != handler) {
					handler.onError(Languages.getErrorTitle());
				}
			}
		}
	}
}
