package com.obvizo.v2.core.common.utils.ui;

import android.app.Activity;

import com.ouacom.fosodexo.R;

// The transitions between the app's screens
public class NavigationAnimationUtils {

	public enum NavigationAnimationType {
		// The new screen slides in from the right, and back out to the right
		LATERAL,
		// The new screen slides up from the bottom over the current one, and back down
		VERTICAL
	}

	// To call after starting an activity
	public static void overrideForwardAnimation(Activity activity, NavigationAnimationType type) {
		switch (type) {
			case LATERAL:
				activity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
				break;
			case VERTICAL:
				activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
				break;
		}
	}

	// To call when an activity finishes
	public static void overrideBackAnimation(Activity activity, NavigationAnimationType type) {
		switch (type) {
			case LATERAL:
				activity.overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
				break;
			case VERTICAL:
				activity.overridePendingTransition(R.anim.stay_animation, R.anim.swipe_out_top_to_bottom);
				break;
		}
	}
}
