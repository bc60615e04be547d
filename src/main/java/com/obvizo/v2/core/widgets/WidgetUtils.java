package com.obvizo.v2.core.widgets;

import android.content.Context;

import com.obvizo.v2.core.common.utils.ui.UiUtils;

public class WidgetUtils {

	/**
	 * The height of a widget filling the screen under the status bar
	 * @param withoutNavbar the widget begins below the section's navbar: its height is taken off
	 */
	public static int getHeightForFullScreenWidget(Context context, boolean withoutNavbar, String parentSectionId) {
		return UiUtils.getScreenDimensionsMinusStatusBarHeight(context, true, withoutNavbar, parentSectionId);
	}
}
