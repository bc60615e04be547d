package com.obvizo.v2.core.data.sharing;

import android.app.Activity;

import com.obvizo.v2.core.common.utils.GBLog;

// A stand-in for the Facebook SDK, which can't be had here: it does nothing but log what it is asked
public class FacebookManager {

	private static final String TAG = FacebookManager.class.getSimpleName();

	private static FacebookManager instance = null;

	public static synchronized FacebookManager getInstance() {
		if (instance == null) {
			instance = new FacebookManager();
		}
		return instance;
	}

	private FacebookManager() {
	}

	// The Facebook SDK would log the app's activation here, for its install ads
	public void activateInstallTracker(Activity activity) {
		GBLog.d(TAG, "activateInstallTracker: " + activity.getClass().getSimpleName());
	}
}
