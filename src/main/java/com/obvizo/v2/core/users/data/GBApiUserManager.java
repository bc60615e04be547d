package com.obvizo.v2.core.users.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.errors.ErrorAPIResponse;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.network.AuthJWTRequests;
import com.obvizo.v2.core.common.utils.network.HttpResultAuth;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.v2.login.activities.LoginForgotPasswordV2Activity;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

/**
 * The customer's account: the login state (as LiveData), the password requests (forgotten, reset from the link of
 * the e-mail, changed) and the local logout. The account API is the commerce one (GBApiCommerceUserManager, the
 * instance of this class); every call goes through AuthJWTRequests, which sends the customer's token.
 * Listeners are told on the main thread, once the local customer (GBAppUser) holds the change.
 */
public class GBApiUserManager {

	private static final String TAG = GBApiUserManager.class.getSimpleName();

	private static final String PREF_LAST_VALID_LOGIN = "lastValidLogin";
	private static final String PREF_HAS_SKIPPED = "hasSkipped";

	// The customer account API: base + webzine id + "/..."
	private static final String ACCOUNT_API_BASE = "https://commerce.shop-api.example/commerceapi/v1/front/customer/";

	public interface GBApiUserListener {
		void onRequestSuccess();

		void onRequestFailed(String errorMessage);
	}

	public enum UserState {
		LOGGEDIN,
		LOGGEDOUT
	}

	// What to do with the JSON answer of a request that succeeded (on the main thread, before the listener is told)
	interface ResponseHandler {
		void onResponse(JSONObject json) throws Exception;
	}

	protected final MutableLiveData<UserState> mUserStateLiveData;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public static GBApiUserManager instance() {
		return GBApiCommerceUserManager.instance();
	}

	// Whether the customer accounts are the commerce API's (the app has commerce sections)
	public static boolean isCommerceAPI() {
		return !Settings.getCommerceCatalogSectionIds().isEmpty();
	}

	protected GBApiUserManager() {
		mUserStateLiveData = new MutableLiveData<>(GBAppUser.instance().isValid() ? UserState.LOGGEDIN : UserState.LOGGEDOUT);
	}

	public LiveData<UserState> getUserStateLiveData() {
		return mUserStateLiveData;
	}

	public boolean isLoggedIn() {
		return GBAppUser.instance().isValid();
	}

	// The e-mail of the last login that succeeded on this device, "" when none
	public String getLastValidLogin() {
		return GBAppUser.getPreferences().getString(PREF_LAST_VALID_LOGIN, "");
	}

	protected void setLastValidLogin(String login) {
		GBAppUser.getPreferences().edit().putString(PREF_LAST_VALID_LOGIN, login).apply();
	}

	// The customer chose to go on without logging in (the login landing's skip button)
	public void setHasSkipped(boolean hasSkipped) {
		GBAppUser.getPreferences().edit().putBoolean(PREF_HAS_SKIPPED, hasSkipped).apply();
	}

	public boolean hasSkipped() {
		return GBAppUser.getPreferences().getBoolean(PREF_HAS_SKIPPED, false);
	}

	////////////////////////////////////////////////////////////////////
	// ========== PASSWORDS ==========
	////////////////////////////////////////////////////////////////////

	/**
	 * Asks for the e-mail with the link that resets the password. The result is shown here (a message that the
	 * e-mail is sent, or the error), then the listener is told.
	 */
	public void doForgotPassword(final Context context, String email, final GBApiUserListener listener) {
		JSONObject body = new JSONObject();
		try {
			body.put("email", email != null ? email.trim() : "");
		} catch (Exception e) {
			GBLog.e(TAG, e.getMessage(), e);
		}
		request("POST", getAccountUrl("password/forgot/"), body, null, false, null, new GBApiUserListener() {
			@Override
			public void onRequestSuccess() {
				Toast.makeText(context, Languages.getShopForgotPasswordSent(), Toast.LENGTH_LONG).show();
				listener.onRequestSuccess();
			}

			@Override
			public void onRequestFailed(String errorMessage) {
				Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
				listener.onRequestFailed(errorMessage);
			}
		});
	}

	// The forgotten-password screen (LoginForgotPasswordV2Activity): the e-mail, Cancel and Send, which asks for the reset e-mail
	public void showAndManageForgotPasswordDialog(final Context context) {
		LoginForgotPasswordV2Activity.startActivity(context);
	}

	// Sets a new password with the user id and the token of the reset link (nobody is logged in then)
	public void doResetPassword(Context context, String newPassword, String userId, String jwt, GBApiUserListener listener) {
		JSONObject body = new JSONObject();
		try {
			body.put("user_id", userId);
			body.put("token", jwt);
			body.put("password", newPassword);
		} catch (Exception e) {
			GBLog.e(TAG, e.getMessage(), e);
		}
		request("POST", getAccountUrl("password/reset/"), body, null, false, context, listener);
	}

	// Changes the password of the logged-in customer
	public void doUpdatePassword(Context context, String currentPassword, String newPassword, GBApiUserListener listener) {
		JSONObject body = new JSONObject();
		try {
			body.put("old_password", currentPassword);
			body.put("new_password", newPassword);
		} catch (Exception e) {
			GBLog.e(TAG, e.getMessage(), e);
		}
		request("POST", getCustomerUrl("password/"), body, null, false, context, listener);
	}

	////////////////////////////////////////////////////////////////////
	// ========== LOGIN STATE ==========
	////////////////////////////////////////////////////////////////////

	// Logged in with this answer of the account API: {"token", "customer"}
	protected void onLoggedIn(String email, JSONObject json) throws Exception {
		GBAppUser appUser = GBAppUser.instance();
		appUser.setToken(json.getString("token"));
		appUser.setCustomer(json.getJSONObject("customer"));
		setLastValidLogin(email);
		setHasSkipped(false);
		setUserState(UserState.LOGGEDIN);
	}

	// Forgets the customer on this device (the token too), with no request
	public void doLocalLogout() {
		GBAppUser.instance().clear();
		if (Looper.myLooper() == Looper.getMainLooper()) {
			setUserState(UserState.LOGGEDOUT);
		} else {
			mMainHandler.post(() -> setUserState(UserState.LOGGEDOUT));
		}
	}

	// On the main thread: the new state, and the bag of the customer (or of the device) loaded again
	private void setUserState(UserState state) {
		mUserStateLiveData.setValue(state);
		CommerceRepository.getInstance().loadCommerceBag();
	}

	////////////////////////////////////////////////////////////////////
	// ========== REQUESTS ==========
	////////////////////////////////////////////////////////////////////

	// A url of the account API: ACCOUNT_API_BASE + webzine id + "/" + path
	protected static String getAccountUrl(String path) {
		return ACCOUNT_API_BASE + Settings.getWebzineid() + "/" + path;
	}

	// A url of the logged-in customer's account: .../<user id>/ + path
	protected static String getCustomerUrl(String path) {
		return getAccountUrl(GBAppUser.instance().getUserId() + "/" + path);
	}

	/**
	 * Sends the request on a background thread. On a 2xx with a JSON object body, the handler (if any) takes the
	 * answer on the main thread, then the listener is told of the success; otherwise of the failure, with the message
	 * of the error. With showLoader, a progress dialog shows in this context (an activity) meanwhile.
	 */
	protected void request(final String method, final String url, final JSONObject body, final ResponseHandler handler,
			boolean showLoader, Context context, final GBApiUserListener listener) {
		final ProgressDialog loader = showLoader && context != null ? ProgressDialog.show(context, null, Languages.getPullToRefreshLoading(), true) : null;
		GBThreadPoolExecutor.instance().execute(() -> {
			final HttpResultAuth result = send(method, url, body);
			mMainHandler.post(() -> {
				if (loader != null && loader.isShowing()) {
					loader.dismiss();
				}
				String error = null;
				if (result.is2XX() && result.getJsonBody() != null) {
					try {
						if (handler != null) {
							handler.onResponse(result.getJsonBody());
						}
					} catch (Exception e) {
						GBLog.e(TAG, "Unreadable answer of " + url, e);
						error = Languages.getShopErrorRetry();
					}
				} else {
					error = getErrorMessage(result);
				}
				if (listener != null) {
					if (error == null) {
						listener.onRequestSuccess();
					} else {
						listener.onRequestFailed(error);
					}
				}
			});
		});
	}

	private static HttpResultAuth send(String method, String url, JSONObject body) {
		switch (method) {
			case "GET":
				return AuthJWTRequests.get(url, null);
			case "PATCH":
				return AuthJWTRequests.patch(url, body);
			case "DELETE":
				return AuthJWTRequests.delete(url, null, null, -1);
			default:
				return AuthJWTRequests.post(url, body != null ? body : new JSONObject(), null, -1);
		}
	}

	/**
	 * The text of the error of the answer: its language var's text, else the generic text with its code; the retry text
	 * when no answer came
	 */
	private static String getErrorMessage(HttpResultAuth result) {
		JSONObject body = result.getJsonBody();
		if (body == null) {
			return Languages.getShopErrorRetry();
		}
		try {
			ErrorAPIResponse error = new ErrorAPIResponse(body);
			if (error.errorCode > 0) {
				return Languages.getLanguageString(error.errorLanguageVar, Languages.getShopErrorGeneric(String.valueOf(error.errorCode)));
			}
		} catch (Exception e) {
			GBLog.e(TAG, "Unreadable error " + body, e);
		}
		return Languages.getShopErrorRetry();
	}
}
