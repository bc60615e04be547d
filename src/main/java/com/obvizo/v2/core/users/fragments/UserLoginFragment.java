package com.obvizo.v2.core.users.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.data.GBApiCommerceUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.SettingsConstants;
import com.ouacom.fosodexo.R;

/**
 * The login landing of a section (UserLoginV2ShortFragment, UserLoginV2LongFragment, UserLoginV2SocialFragment): the
 * section's navbar over the login's background (main_background) and the landing's views (getContentView()).
 * Arguments: "sectionId" (createBundle), and the landing's own ones.
 * The listener is told when the customer has logged in, or has skipped the login. The activity is the listener when
 * none was given (it is not kept when the fragment is re-created).
 */
public abstract class UserLoginFragment extends SimpleNavbarFragment {

	// The border of the login's fields
	protected static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");

	// The link's parameters of the reset link (the e-mail of a forgotten password)
	private static final String LINK_PARAM_USER_ID = "user_id";
	private static final String LINK_PARAM_TOKEN = "token";

	public interface GBUserApiLoginListener {
		void loginSuccessful();
	}

	protected GBUserApiLoginListener mGBUserApiLoginListener;
	// Whether the section's navbar shows over the landing
	protected boolean mShowFragmentNavbar;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (mGBUserApiLoginListener == null && context instanceof GBUserApiLoginListener) {
			mGBUserApiLoginListener = (GBUserApiLoginListener) context;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			openResetPasswordOfLink();
		}
	}

	/**
	 * The reset link of a forgotten password opens the section with the user id and the token ("user_id", "token"): the
	 * new password is asked for over the landing. The link is followed once.
	 */
	private void openResetPasswordOfLink() {
		Intent intent = getActivity().getIntent();
		GBLinkScheme link = intent != null ? (GBLinkScheme) intent.getSerializableExtra("EXTRA_LINK_SCHEME") : null;
		if (link == null) {
			return;
		}
		String userId = link.getQparams().get(LINK_PARAM_USER_ID);
		String token = link.getQparams().get(LINK_PARAM_TOKEN);
		if (Utils.areStringValid(userId, token)) {
			intent.removeExtra("EXTRA_LINK_SCHEME");
			GBLoginActivity.startActivityResetPassword(getActivity(), userId, token);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.user_login_fragment, container, false);
		root.addView(super.onCreateView(inflater, root, savedInstanceState));
		mRootView = root;
		return root;
	}

	// Whether the landing offers to go on without logging in: not in the account's own section, which needs the login
	protected boolean showSkipButton(SettingsConstants.ModuleType sectionType) {
		return sectionType != SettingsConstants.ModuleType.COMMERCE_PROFILE;
	}

	// Logs in with the e-mail and password of the landing's form; a failure is shown by the manager
	protected void doLogin(String login, String password) {
		GBApiCommerceUserManager.instance().doInternLogin(getActivity(), login, password, new GBApiUserManager.GBApiUserListener() {
			@Override
			public void onRequestSuccess() {
				if (mGBUserApiLoginListener != null) {
					mGBUserApiLoginListener.loginSuccessful();
				}
			}

			@Override
			public void onRequestFailed(String errorMessage) {
			}
		});
	}
}
