/*
 * Launches HomeRootActivity through Robolectric, first with the package's launcher intent and then
 * with a "sectionId" extra. It checks the browsing menu's entries and which one is selected, and
 * the fragment placed in root_content. The second test also recreates the activity to show that
 * the chosen section survives.
 */
package com.obvizo.v2.core.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.obvizo.v2.core.commerce.bag.list.fragments.CommerceBagListFragment;
import com.obvizo.v2.core.widgets.fragments.WidgetsListFragment;
import com.ouacom.fosodexo.R;

@RunWith(RobolectricTestRunner.class)
public class HomeRootActivityTest {

	private static HomeRootActivity launch(Intent intent) {
		return Robolectric.buildActivity(HomeRootActivity.class, intent).setup().get();
	}

	/**
	 * The intent a launcher would use for this package; the first test requires it to resolve to
	 * HomeRootActivity.
	 */
	private static Intent launcherIntent() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	@Test
	public void theLauncherShowsTheMenuOfTheSettingsAndOpensTheFirstSection() {
		Intent intent = launcherIntent();
		assertEquals(HomeRootActivity.class.getName(), intent.getComponent().getClassName());
		HomeRootActivity activity = launch(intent);

		ViewGroup menu = activity.findViewById(R.id.root_browsing_menu);
		// Six menu entries, in this order; index 4 is "Bag".
		String[] titles = {"Home", "New in", "Collections", "Search", "Bag", "Account"};
		assertEquals(titles.length, menu.getChildCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) menu.getChildAt(i)).getText().toString());
		}
		// With no section named, the first entry opens, shown by a WidgetsListFragment.
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.root_content) instanceof WidgetsListFragment);
		assertTrue(menu.getChildAt(0).isSelected());
		assertFalse(menu.getChildAt(4).isSelected());
	}

	@Test
	public void theSectionNamedByTheIntentOpensAndKeepsOnRecreation() {
		Intent intent = launcherIntent().putExtra("sectionId", "bag");
		// recreate destroys the activity and builds it again, so the assertions show the state
		// after recreation.
		HomeRootActivity activity = Robolectric.buildActivity(HomeRootActivity.class, intent).setup().recreate().get();

		assertTrue(((ViewGroup) activity.findViewById(R.id.root_browsing_menu)).getChildAt(4).isSelected());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.root_content) instanceof CommerceBagListFragment);
		// The bag section is available, so the "not available" view stays hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.root_not_available).getVisibility());
	}
}
