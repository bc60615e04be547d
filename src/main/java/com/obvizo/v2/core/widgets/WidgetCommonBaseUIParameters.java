package com.obvizo.v2.core.widgets;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.ouacom.fosodexo.R;

/**
 * The UI parameters of a widget's cells: the section's list parameters and the widget's own.
 * Subclasses add theirs in generateWidgetParameters, after calling super.
 */
public class WidgetCommonBaseUIParameters extends CommonListCellBaseUIParameters {

	public String mWidgetId;
	public GBSettingsFont mSubtitleFont;
	// The space around a widget
	public int mMarginLeft;
	public int mMarginTop;
	public int mMarginRight;
	public int mMarginBottom;
	// The background of the widget, behind its cells
	public int mWidgetBackgroundColor;

	public WidgetCommonBaseUIParameters() {
	}

	public WidgetCommonBaseUIParameters generateWidgetParameters(String sectionId, String widgetId) {
		generateParameters(sectionId);
		mWidgetId = widgetId;
		mTitleFont = WidgetsSettings.getGbsettingsWidgetsTitlefont(widgetId);
		mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsSubtitlefont(widgetId);
		mCellBackgroundColor = WidgetsSettings.getGbsettingsWidgetsCellbackgroundcolor(widgetId);
		mWidgetBackgroundColor = UiUtils.addOpacity(WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(widgetId),
				WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundopacity(widgetId));
		int margin = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_margin);
		mMarginLeft = margin;
		mMarginTop = margin;
		mMarginRight = margin;
		mMarginBottom = margin;
		return this;
	}
}
