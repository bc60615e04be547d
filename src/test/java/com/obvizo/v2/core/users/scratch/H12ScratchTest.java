package com.obvizo.v2.core.users.scratch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvizo.v2.core.common.activities.HomeRootActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import shopbackend.ShopBackend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class H12ScratchTest {

	@Before
	public void setUp() throws Exception {
		System.setProperty("shop.backend", "http://127.0.0.1:" + ShopBackend.start(0));
	}

	@After
	public void tearDown() {
		ShopBackend.stop();
	}

	static void waitFor(BooleanSupplier cond) throws Exception {
		for (int i = 0; i < 300 && !cond.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
	}

	static void idle() throws Exception {
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	static void render(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name);
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File("/tmp/h12png/" + name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		System.out.println("-> " + intent);
		try {
			return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().visible().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void click(Activity activity, String text) throws Exception {
		View view = find(activity.getWindow().getDecorView(), text);
		if (view == null) throw new AssertionError("no " + text);
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
		idle();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void typeField(Activity activity, int id, String text) {
		((com.obvizo.v2.core.users.v2.profile.views.GBProfileBasicField) activity.findViewById(id)).getEditText().setText(text);
	}

	@Test
	public void screens() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeRootActivity.class).putExtra("sectionId", "profile");
		HomeRootActivity home = Robolectric.buildActivity(HomeRootActivity.class, intent).setup().visible().get();
		idle();
		render(home, "01-landing-social");
		click(home, "Not registered yet? Sign up");
		Activity signup = next(home);
		idle();
		render(signup, "02-signup");
		type(signup, com.ouacom.fosodexo.R.id.login_login_edit, "lea@example.com");
		type(signup, com.ouacom.fosodexo.R.id.login_password_edit, "linen-2024");
		((android.widget.CheckBox) signup.findViewById(com.ouacom.fosodexo.R.id.signup_terms_checkbox)).setChecked(true);
		click(signup, "Create my account");
		waitFor(() -> signup.isFinishing());
		System.out.println("signup finishing " + signup.isFinishing());
		idle();
		render(home, "03-menu");
		click(home, "My information");
		Activity infos = next(home);
		idle();
		render(infos, "04-infos");
		click(infos, "Change the password");
		Activity changePass = next(infos);
		idle();
		render(changePass, "05-change-password");
		click(home, "My addresses");
		Activity addresses = next(home);
		idle();
		render(addresses, "06-addresses-empty");
		click(addresses, "Add an address");
		Activity addAddress = next(addresses);
		idle();
		render(addAddress, "07-add-address");
		R_fill(addAddress);
		click(addAddress, "Save the address");
		waitFor(() -> addAddress.isFinishing());
		System.out.println("addAddress finishing " + addAddress.isFinishing() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		addresses.finish();
		click(home, "My addresses");
		Activity addresses2 = next(home);
		idle();
		render(addresses2, "08-addresses");
		click(home, "My cards");
		Activity cards = next(home);
		waitFor(() -> false);
		render(cards, "09-cards-empty");
		click(cards, "Add a card");
		Activity addCard = next(cards);
		idle();
		waitFor(() -> com.obvizo.v2.core.commerce.data.CommerceRepository.getInstance().getPaymentServices().getValue() != null);
		render(addCard, "10-add-card");
		type(addCard, com.ouacom.fosodexo.R.id.card_number, "4242 4242 4242 4242");
		type(addCard, com.ouacom.fosodexo.R.id.card_exp_date, "12/30");
		type(addCard, com.ouacom.fosodexo.R.id.card_cvc, "123");
		type(addCard, com.ouacom.fosodexo.R.id.card_owner_name, "Lea Martin");
		render(addCard, "10b-add-card-filled");
		click(addCard, "Save");
		waitFor(() -> addCard.isFinishing());
		System.out.println("addCard finishing " + addCard.isFinishing() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		cards.finish();
		click(home, "My cards");
		Activity cards2 = next(home);
		waitFor(() -> false);
		render(cards2, "11-cards");
		String orderId = placeOrder();
		click(home, "My orders");
		Activity orders = next(home);
		waitFor(() -> false);
		render(orders, "12-orders");
		androidx.recyclerview.widget.RecyclerView rv = orders.findViewById(com.ouacom.fosodexo.R.id.orders_recycler);
		rv.findViewHolderForAdapterPosition(0).itemView.performClick();
		idle();
		Activity detail = next(orders);
		waitFor(() -> false);
		render(detail, "13-order-detail");
		RuntimeEnvironment.getApplication().getSharedPreferences("stat_shared_preferences", 0).edit().putString("deviceToken", "device-token-1").commit();
		home.refreshLoginState();
		idle();
		render(home, "14-menu");
		click(home, "Notifications");
		Activity push = next(home);
		waitFor(() -> false);
		render(push, "15-push-history");
		click(push, "Settings");
		Activity pushSettings = next(push);
		waitFor(() -> false);
		render(pushSettings, "16-push-settings");
		click(pushSettings, "Save");
		waitFor(() -> false);
		System.out.println("push save toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		click(home, "Log out");
		render(home, "17-logout-dialog");
		android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> false);
		render(home, "18-after-logout");
		click(home, "Forgot your password?");
		render(home, "19-forgot-dialog");
		com.obvizo.v2.core.data.links.GBLinksManager.instance().processInternalLink("fosodexo://section=profile&user_id=" + shopbackend.AccountsApi.getCustomerId("lea@example.com") + "&token=abc",
				com.obvizo.v2.core.data.links.GBLinkContextBundle.createWebviewContext(home, "", "profile"));
		Activity linked = next(home);
		idle();
		Activity reset = next(linked);
		idle();
		render(reset, "20-reset");
		for (String t : new String[] {"short", "long"}) {
			((com.fasterxml.jackson.databind.node.ObjectNode) com.obvizo.v2.data.Settings.getGbsettingsSections("profile")).put("loginTemplate", t);
			home.refreshLoginState();
			idle();
			render(home, "21-landing-" + t);
		}
	}

	static void R_fill(Activity a) {
		typeField(a, com.ouacom.fosodexo.R.id.profile_add_address_firstname_field, "Lea");
		typeField(a, com.ouacom.fosodexo.R.id.profile_add_address_lastname_field, "Martin");
		typeField(a, com.ouacom.fosodexo.R.id.profile_add_address_address_field, "3 quai Rambaud");
		typeField(a, com.ouacom.fosodexo.R.id.profile_add_address_city_field, "Lyon");
		typeField(a, com.ouacom.fosodexo.R.id.profile_add_address_zipcode_field, "69002");
	}

	static String http(String method, String path, String body) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("shop.backend") + path).openConnection();
		c.setRequestMethod(method.equals("PATCH") ? "POST" : method);
		if (method.equals("PATCH")) c.setRequestProperty("X-HTTP-Method-Override", "PATCH");
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			c.getOutputStream().write(body.getBytes("UTF-8"));
		}
		String text = new String(c.getInputStream().readAllBytes(), "UTF-8");
		System.out.println(method + " " + path + " -> " + text.substring(0, Math.min(200, text.length())));
		return text;
	}

	static String placeOrder() throws Exception {
		String userId = com.obvizo.v2.core.users.data.GBAppUser.instance().getUserId();
		String bag = http("GET", "/commerceapi/v1/front/bag/1001/bag/device-1/" + userId, null);
		String bagId = new org.json.JSONObject(bag).get("id").toString();
		http("PUT", "/commerceapi/v1/front/bag/1001/item/" + bagId + "/10101", "{\"quantity\":\"2\"}");
		String order = http("POST", "/commerceapi/v1/front/checkout/1001/order", "{\"bag_id\":\"" + bagId + "\",\"real_quantities\":[{\"variant_id\":\"10101\",\"quantity\":2}],\"user_id\":\"" + userId + "\"}");
		String orderId = new org.json.JSONObject(order).get("id").toString();
		String address = com.obvizo.v2.core.users.data.GBAppUser.instance().getCustomer().getAllAddresses().get(0).getJSONObject().toString();
		http("PATCH", "/commerceapi/v1/front/checkout/1001/order/" + orderId, "{\"shipping_method\":\"1\",\"shipping_address\":" + address + ",\"email\":\"lea@example.com\",\"accept_terms\":true}");
		ShopBackend.setPaid(orderId);
		return orderId;
	}
}
