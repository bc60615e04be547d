/*
 * Feeds push messages to a list view, reading both the count and each item from the owning
 * fragment's list on every call rather than keeping its own copy. Fonts, colors and separator
 * style are resolved once in the constructor from the section's commerce profile design settings.
 * They are handed to each newly created cell, while recycled cells are only refreshed with their
 * push. The separator is drawn under every row except the last.
 */
package com.obvizo.v2.core.users.v2.profile.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.users.v2.profile.fragments.ProfileCustomerPushFragment;
import com.obvizo.v2.core.users.v2.profile.views.ProfileCustomerPushsListCell;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.SettingsConstants;

public class ProfileCustomerPushsListAdapter extends BaseAdapter {

    private Context mContext;
    private String mSectionId;

    private Typeface mTitleTypeface;
    private int mTitleSize;
    private int mTitleColor;
    private Typeface mDateTypeface;
    private int mDateSize;
    private int mDateColor;
    private SettingsConstants.SeparatorType mDividerType;
    private int mDividerColor;

    ProfileCustomerPushFragment mUsersListClassic;

    public ProfileCustomerPushsListAdapter(ProfileCustomerPushFragment activity, String sectionId) {

        mUsersListClassic = activity;
        // The fragment's activity is read once here, so the fragment should already be attached
        // when the adapter is built.
        mContext = mUsersListClassic.getActivity();
        mSectionId = sectionId;

        GBSettingsFont font = DesignSettings.getGbsettingsSectionsDesignPushTitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
        mTitleTypeface = font.getTypeFace();
        mTitleSize = font.getSize();
        mTitleColor = font.getColor();

        font = DesignSettings.getGbsettingsSectionsDesignPushDatefont(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
        mDateTypeface = font.getTypeFace();
        mDateSize = font.getSize();
        mDateColor = font.getColor();

        mDividerType = DesignSettings.getGbsettingsSectionsDesignSeparatortype(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
        mDividerColor = DesignSettings.getGbsettingsSectionsDesignSeparatorcolor(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);

    }

    @Override
    public int getCount() {
        return mUsersListClassic.getmListItems().size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // initUI runs only for a freshly made cell; a recycled convertView keeps the styling it
        // was given then.
        if (convertView == null) {
            ProfileCustomerPushsListCell cell = new ProfileCustomerPushsListCell(mContext);
            cell.initUI(mTitleTypeface, mTitleSize, mTitleColor, mDateTypeface, mDateSize, mDateColor, mDividerType, mDividerColor, mSectionId);
            convertView = cell;
        }

        GBLog.d(null, "itemPosition = " + position);

        ProfileCustomerPushsListCell cell = (ProfileCustomerPushsListCell) convertView;
        // Items in the fragment's list are cast to GBPush, so that list must hold only pushes.
        cell.refresh((GBPush) mUsersListClassic.getmListItems().get(position));

        // Only the bottom border is toggled. With five rows, positions 0 to 3 show it and position
        // 4, the last, does not.
        cell.showBorders(false, false, false, !(position == getCount() - 1));

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

}
