/*
 * Shared base of the login and profile tests. Before each test it starts the local backend on a
 * free port and drops any session, and after each test it stops the backend. The helpers create
 * the account through the user manager and open the home on the profile section. waitFor and idle
 * pump the main looper while requests finish on other threads, next builds the activity just
 * started, and findText, shows, click and type find views by shown text or id.
 */
package com.obvizo.v2.core.users.v2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.users.data.GBApiCommerceUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.v2.profile.views.GBProfileBasicField;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import shopbackend.ShopBackend;

// The login and profile screens driven from the home (the "profile" section), against the backend replacement
public abstract class UsersScreensTestBase {

	protected static final String EMAIL = "lea.martin@example.com";
	protected static final String PASSWORD = "linen-2024";

	protected HomeRootActivity home;

	@Before
	public void startBackend() throws Exception {
		// start(0) returns the port the backend listens on; the URL is published through a system
		// property for code that calls the backend directly.
		System.setProperty("shop.backend", "http://127.0.0.1:" + ShopBackend.start(0));
		// User state lives in a singleton that outlives each test, so every test starts logged
		// out.
		GBApiUserManager.instance().doLocalLogout();
	}

	@After
	public void stopBackend() {
		ShopBackend.stop();
	}

	// The account of EMAIL, created and logged in (or logged out) before the home opens
	protected void createAccount(boolean staysLoggedIn) throws Exception {
		GBApiCommerceUserManager manager = GBApiCommerceUserManager.instance();
		// A one-element array lets the anonymous listener report success, since the locals it
		// captures must be effectively final.
		boolean[] done = {false};
		manager.doInternCreate(RuntimeEnvironment.getApplication(), null, EMAIL, PASSWORD, new GBApiUserManager.GBApiUserListener() {
			@Override
			public void onRequestSuccess() {
				done[0] = true;
			}

			@Override
			public void onRequestFailed(String errorMessage) {
			}
		});
		waitFor(() -> done[0]);
		if (!staysLoggedIn) {
			manager.doLocalLogout();
		}
	}

	protected HomeRootActivity openProfileFromHome() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeRootActivity.class).putExtra("sectionId", "profile");
		// Stored in the home field, which the subclasses' tests use after this call.
		home = Robolectric.buildActivity(HomeRootActivity.class, intent).setup().visible().get();
		idle();
		return home;
	}

	// Idles the main looper while the app's requests run on their threads, until the condition holds; fails after 10 s
	protected static void waitFor(BooleanSupplier condition) throws Exception {
		// At most 500 rounds of idling and a 20 ms sleep, about 10 s, stopping as soon as the
		// condition holds.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// One more idle runs the callbacks posted during the last sleep before the final check.
		ShadowLooper.idleMainLooper();
		assertTrue("the awaited condition did not hold within 10 s", condition.getAsBoolean());
	}

	protected static void idle() throws Exception {
		// A fixed 25 rounds of 20 ms, about half a second, for screens with no condition to wait
		// on.
		for (int i = 0; i < 25; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	// The activity the given one started, created and shown
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started by " + from, intent);
		// The intent must name its component: the class is loaded from that name and built with
		// the same intent.
		T activity = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().visible().get();
		idle();
		return activity;
	}

	protected static View findText(View view, String text) {
		// Only shown text views whose whole text equals the given one match; the search is
		// depth-first and returns the first match.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static boolean shows(Activity activity, String text) {
		return findText(activity.getWindow().getDecorView(), text) != null;
	}

	// Clicks the shown text, or the button holding it
	protected static void click(Activity activity, String text) throws Exception {
		View view = findText(activity.getWindow().getDecorView(), text);
		assertNotNull("no " + text + " on " + activity, view);
		// Climbs to the nearest clickable ancestor, so a label inside a button clicks the button.
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
		idle();
	}

	protected static void type(Activity activity, int id, String text) {
		View view = activity.findViewById(id);
		((TextView) (view instanceof GBProfileBasicField ? ((GBProfileBasicField) view).getEditText() : view)).setText(text);
	}
}
