/*
 * Started with a lateral forward animation and closed with the matching back animation, whether
 * through its back button or any other finish call. It fills the navbar screen's content with its
 * text on the app's background colour and asks for the collapsed navbar.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.data.Settings;
import com.ouacom.fosodexo.R;

/**
 * Says that the content asked for can't be found, under the section's navbar with a back button.
 */
public class NotFoundActivity extends GBNavbarActivity {

	public static void startActivity(Activity activity, String sectionId) {
		Intent intent = new Intent(activity, NotFoundActivity.class);
		intent.putExtra("sectionId", sectionId);
		activity.startActivity(intent);
		NavigationAnimationUtils.overrideForwardAnimation(activity, NavigationAnimationUtils.NavigationAnimationType.LATERAL);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on mContent and mNavBar, which super.onCreate sets.
		getLayoutInflater().inflate(R.layout.not_found_activity, mContent, true);
		mContent.setBackgroundColor(Settings.getGbsettingsBackgroundcolor());

		TextView text = findViewById(R.id.not_found_text);
		// Adds the navbar's height to the text's top padding so the text starts below the navbar
		// lying over the content.
		text.setPadding(text.getPaddingLeft(), text.getPaddingTop() + mNavBar.getNavBarHeight(), text.getPaddingRight(), text.getPaddingBottom());

		mNavBar.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// Follows super.finish so it replaces the default exit transition.
		NavigationAnimationUtils.overrideBackAnimation(this, NavigationAnimationUtils.NavigationAnimationType.LATERAL);
	}

	@Override
	public boolean isNavbarCollapsed() {
		return true;
	}
}
