package com.obvizo.v2.core.widgets;

import android.content.Context;

import com.obvizo.v2.core.common.navbar.NavbarSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the items of one widget of a section from the widget's settings (selfInit) and its content
 * (buildGBWidgetItems), and tells its listener when they are ready (notifyDataRefreshed).
 * A standalone loader fetches its own content; the others get it from the section's aggregated request.
 */
public abstract class WidgetLoader {

	public interface WidgetLoaderListener {
		// The loader's items are ready (or have changed)
		void onWidgetLoaderRefreshed(WidgetLoader loader);
	}

	// Item type of a widget's header
	public static final int TYPE_HEADER = 10;

	protected Context mContext;
	protected String mWidgetId;
	// The section showing the widget
	protected String mParentSectionWidgetId;
	protected List<GBWidgetItem> mWidgetItems = new ArrayList<>();
	protected int mNbItems;
	protected boolean mStandalone = true;
	protected boolean mIsNavbarTranslucent;
	protected boolean mIsFirstWidget;

	private WidgetLoaderListener mListener;

	public WidgetLoader() {
	}

	public WidgetLoader(Context context, String widgetId, WidgetLoaderListener listener) {
		mContext = context;
		mWidgetId = widgetId;
		mListener = listener;
	}

	// Reads the widget's settings
	public abstract void selfInit();

	// Makes the widget's items (fetching their content if needed), then calls notifyDataRefreshed
	public abstract void buildGBWidgetItems();

	protected abstract boolean applyTopBorderToHeader();

	/**
	 * @param parentSectionId the section showing the widget
	 * @param isFirstWidget the widget is the first of the section
	 * @param isNavbarTranslucent the section's navbar lets the content show under it
	 */
	public void setParentSection(String parentSectionId, boolean isFirstWidget, boolean isNavbarTranslucent) {
		mParentSectionWidgetId = parentSectionId;
		mIsFirstWidget = isFirstWidget;
		mIsNavbarTranslucent = isNavbarTranslucent;
	}

	public boolean isStandalone() {
		return mStandalone;
	}

	public List<GBWidgetItem> getWidgetItems() {
		return mWidgetItems;
	}

	protected void notifyDataRefreshed() {
		if (mListener != null) {
			mListener.onWidgetLoaderRefreshed(this);
		}
	}

	// Puts the widget's header (its title) before its items
	protected void addHeaderWidgetItem(boolean onlyVerticalMargins) {
		mWidgetItems.add(0, new GBWidgetHeaderItem.Builder(mWidgetId, TYPE_HEADER)
				.setOnlyVerticalMargins(onlyVerticalMargins)
				.setShowBorderTop(applyTopBorderToHeader())
				.setShoulApplyMarginTop(true)
				.build());
	}

	// The widget's item at this index begins under the section's navbar (full-screen templates 4, 11, 23: when the navbar lets the content show)
	protected boolean isUnderNavbarEnabled(int templateId) {
		boolean hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		int widgetTemplate = WidgetsSettings.getGbsettingsWidgetsTemplate(mWidgetId);

		if (widgetTemplate == 4 || widgetTemplate == 11 || widgetTemplate == 23) {
			return mIsNavbarTranslucent
					|| (!hasHeader && NavbarSettings.getGbsettingsSectionsNavbarEffect(mParentSectionWidgetId) == 1 && templateId > 0);
		}
		return mIsFirstWidget && templateId == 0 && !hasHeader;
	}
}
