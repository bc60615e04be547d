/*
 * Asks the hosting browsing activity to open its first menu section; any other context is ignored.
 */
package com.obvizo.v2.core.roots;

import android.content.Context;

import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;

public class BrowsingMenuControllerHelper {

	public static void sendOpenFirstSectionAction(Context context) {
		if (context instanceof AbsRootBrowsingActivity) {
			((AbsRootBrowsingActivity) context).openFirstSection();
		}
	}
}
