/*
 * Drives the profile section's login landing, its short and long templates, sign-up, the terms
 * text and the forgotten-password flow through real screens, against the local backend the base
 * class starts. Each test opens the home on the profile section, types into fields by id, clicks
 * by shown text and reads toasts. waitFor covers requests that finish on other threads, and next
 * builds each activity the previous one started.
 */
package com.obvizo.v2.core.users.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.data.GBApiCommerceUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v2.login.LoginV2Utils;
import com.obvizo.v2.core.users.v2.login.activities.LoginForgotPasswordV2Activity;
import com.obvizo.v2.core.users.v2.login.activities.LoginOrSignupV2Activity;
import com.obvizo.v2.core.users.v2.login.fragment.UserLoginV2LongFragment;
import com.obvizo.v2.core.users.v2.login.fragment.UserLoginV2ShortFragment;
import com.obvizo.v2.data.Settings;
import com.ouacom.fosodexo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopbackend.AccountsApi;

// Jobs 1 to 3: the login landing of the profile section, sign-up, forgotten and reset password
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends UsersScreensTestBase {

	/**
	 * Reads the current value of the user-state LiveData; while no state has been set it is null,
	 * which counts as logged out.
	 */
	private static boolean loggedIn() {
		return GBApiUserManager.instance().getUserStateLiveData().getValue() == GBApiUserManager.UserState.LOGGEDIN;
	}

	@Test
	public void theSocialLandingLogsInAndShowsTheFormsErrors() throws Exception {
		// With false the account exists but the session is dropped, so the profile section opens
		// on the login form.
		createAccount(false);
		openProfileFromHome();

		// Both fields are still empty, so the email rule reports first.
		click(home, "LOG IN");
		assertEquals("Your email is required.", ShadowToast.getTextOfLatestToast());

		type(home, R.id.login_login_edit, EMAIL);
		type(home, R.id.login_password_edit, "cotton-2024");
		click(home, "LOG IN");
		// The login request completes off the main thread, so the toast shows only after waitFor
		// has idled the looper through its callback.
		waitFor(() -> "Wrong email or password.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Wrong email or password.", ShadowToast.getTextOfLatestToast());
		assertFalse(loggedIn());

		// Only the password is retyped; the email field still holds EMAIL from the failed attempt.
		type(home, R.id.login_password_edit, PASSWORD);
		click(home, "LOG IN");
		waitFor(() -> shows(home, "My orders"));
		assertTrue(loggedIn());
		assertTrue(shows(home, "Log out"));
	}

	@Test
	public void theShortAndLongLandingsOpenTheLoginScreen() throws Exception {
		// The settings node is changed in place, so the home reads the new template on its next
		// build; the finally block puts back social, the landing the other tests expect.
		ObjectNode profile = (ObjectNode) Settings.getGbsettingsSections("profile");
		try {
			profile.put("loginTemplate", "long");
			openProfileFromHome();
			Fragment landing = home.getSupportFragmentManager().findFragmentById(R.id.root_content);
			assertTrue(landing instanceof UserLoginV2LongFragment);

			profile.put("loginTemplate", "short");
			// refreshLoginState swaps the landing fragment within the same activity, without
			// opening the home again.
			home.refreshLoginState();
			assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.root_content) instanceof UserLoginV2ShortFragment);
			click(home, "LOG IN");
			LoginOrSignupV2Activity login = next(home);
			assertTrue(shows(login, "Forgot your password?"));
		} finally {
			profile.put("loginTemplate", "social");
		}
	}

	@Test
	public void signUpNeedsTheTermsBoxAndLogsIn() throws Exception {
		openProfileFromHome();
		click(home, "Not registered yet? Sign up");
		LoginOrSignupV2Activity signup = next(home);

		type(signup, R.id.login_login_edit, EMAIL);
		type(signup, R.id.login_password_edit, PASSWORD);
		// The first attempt leaves the terms box unchecked: the toast appears and the screen must
		// stay open.
		click(signup, "Create my account");
		assertEquals("You must accept the terms to sign up.", ShadowToast.getTextOfLatestToast());
		assertFalse(signup.isFinishing());

		((CheckBox) signup.findViewById(R.id.signup_terms_checkbox)).setChecked(true);
		click(signup, "Create my account");
		waitFor(signup::isFinishing);
		assertTrue(signup.isFinishing());
		assertTrue(loggedIn());
		assertEquals(EMAIL, GBAppUser.instance().getCustomer().getEmail());
		// Lets the home react to the new login state before its menu is searched.
		idle();
		assertTrue(shows(home, "My orders"));
	}

	@Test
	public void theTermsLinksAreSetWhereverThePlaceholdersAre() {
		// With the first placeholder at offset 0, a first span starting at 0 shows that links
		// follow the placeholders rather than a fixed position.
		SpannableStringBuilder terms = LoginV2Utils.getSpannableTerms("[TOS] and [PRIVACY]");
		ClickableSpan[] links = terms.getSpans(0, terms.length(), ClickableSpan.class);
		assertEquals(2, links.length);
		assertEquals(0, terms.getSpanStart(links[0]));
	}

	@Test
	public void theForgottenPasswordMailsAResetLinkThatSetsANewPassword() throws Exception {
		createAccount(false);
		openProfileFromHome();
		click(home, "Forgot your password?");
		LoginForgotPasswordV2Activity forgot = next(home);
		type(forgot, R.id.login_login_edit, EMAIL);
		click(forgot, "Send");
		waitFor(forgot::isFinishing);
		assertEquals("We sent you an email with a link to reset your password.", ShadowToast.getTextOfLatestToast());
		// The token is read from the backend's records instead of from a mail.
		String token = AccountsApi.getResetToken(EMAIL);
		assertNotNull(token);

		// The link of the e-mail, opened from outside: the app takes its scheme and opens the profile section, which asks
		// for the new password
		String link = "fosodexo://section=profile&user_id=" + AccountsApi.getCustomerId(EMAIL) + "&token=" + token;
		// CATEGORY_BROWSABLE makes the intent match as a link opened from a browser;
		// resolveActivity then checks that the manifest routes the custom scheme to
		// HomeRootActivity.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo app = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
		assertEquals(HomeRootActivity.class.getName(), app.activityInfo.name);
		// Making the intent explicit lets Robolectric build that exact activity with the link as
		// its intent.
		view.setClassName(app.activityInfo.packageName, app.activityInfo.name);
		Activity outside = Robolectric.buildActivity(HomeRootActivity.class, view).setup().visible().get();
		// The linked home starts another activity, which in turn starts the reset screen, so two
		// hops are followed.
		Activity linked = next(outside);
		GBLoginActivity reset = next(linked);
		type(reset, R.id.login_password_edit, "organic-2025");
		// A confirmation that differs by one character triggers the mismatch rule first.
		type(reset, R.id.login_confirm_password_edit, "organic-2026");
		click(reset, "Save the password");
		assertEquals("The passwords do not match.", ShadowToast.getTextOfLatestToast());

		type(reset, R.id.login_confirm_password_edit, "organic-2025");
		click(reset, "Save the password");
		waitFor(reset::isFinishing);
		assertTrue(reset.isFinishing());

		boolean[] done = {false};
		// Logging in with the new password shows that the reset was stored; with onRequestFailed
		// empty, a failure surfaces as waitFor timing out.
		GBApiCommerceUserManager.instance().doInternLogin(home, EMAIL, "organic-2025", new GBApiUserManager.GBApiUserListener() {
			@Override
			public void onRequestSuccess() {
				done[0] = true;
			}

			@Override
			public void onRequestFailed(String errorMessage) {
			}
		});
		waitFor(() -> done[0]);
		assertTrue(loggedIn());
	}
}
