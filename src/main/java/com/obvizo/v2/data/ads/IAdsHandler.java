/*
 * Single-method contract for loading widget ad content for an activity and an ad unit id.
 */
package com.obvizo.v2.data.ads;

import android.app.Activity;

public interface IAdsHandler {
    void getWidgetAdContent(Activity context, String adUnitId);
}
