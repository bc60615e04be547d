package com.obvizo.v2.core.users.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.obvizo.v2.core.common.activities.GBBaseActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.v2.login.fragment.UserLoginV2ChangePasswordFragment;
import com.obvizo.v2.data.Settings;
import com.ouacom.fosodexo.R;

/**
 * The login asked for by a screen of the account when nobody is logged in: the login landing of the profile section
 * (its template), closed with RESULT_OK once the customer has logged in (or skipped).
 * With the extras "user_id" and "JWT" (the reset link of a forgotten password), it asks for the new password instead.
 */
public class GBLoginActivity extends GBBaseActivity implements UserLoginFragment.GBUserApiLoginListener {

	/**
	 * From an activity, the result comes back to it under requestCode; from any other context
	 * nothing comes back.
	 */
	public static void startActivity(Context context, int requestCode) {
		Intent intent = new Intent(context, GBLoginActivity.class);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			// Android requires a new task when an activity is started from a context that is not
			// an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static void startActivityResetPassword(Context context, String userId, String jwt) {
		Intent intent = new Intent(context, GBLoginActivity.class);
		intent.putExtra("user_id", userId);
		intent.putExtra("JWT", jwt);
		// No result is asked for here, and unlike startActivity no new-task flag is added.
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gb_login_activity);

		String userId = getIntent().getStringExtra("user_id");
		// Only "user_id" decides the mode; "JWT" may be null.
		boolean isResetPassword = userId != null;
		// After a recreation the fragment manager restores the fragment, so adding it again would
		// stack a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.login_fragment_container, isResetPassword
							? UserLoginV2ChangePasswordFragment.newInstance(userId, getIntent().getStringExtra("JWT"))
							: NavigationAndDetailsFactory.getLoginFragment(Settings.getProfileSectionId(), this))
					.commit();
		}

		// Logged in from the landing's login screen
		if (!isResetPassword) {
			// LiveData hands an active observer its current value, so an already logged-in state
			// finishes this screen at once.
			GBApiUserManager.instance().getUserStateLiveData().observe(this, new Observer<GBApiUserManager.UserState>() {
				@Override
				public void onChanged(GBApiUserManager.UserState userState) {
					if (userState == GBApiUserManager.UserState.LOGGEDIN) {
						loginSuccessful();
					}
				}
			});
		}
	}

	@Override
	public void loginSuccessful() {
		// RESULT_OK only reaches a caller that used startActivityForResult.
		setResult(RESULT_OK);
		finish();
	}
}
