package com.obvizo.v2.core.common.routes;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.core.common.activities.HomeRootActivity;

// Maps a section of the settings, by its type and template, to the screen that shows it
public class NavigationAndDetailsFactory {

	// The fragment of a section, or null when its screen is not available
	public static Fragment getSectionFragment(String sectionId) {
		return null;
	}

	public static Intent getNavigationIntent(Context context, String sectionId) {
		Intent intent = new Intent(context, HomeRootActivity.class);
		intent.putExtra("sectionId", sectionId);
		return intent;
	}
}
