/*
 * Checks that the terms, privacy and refund pages show the shop's own texts. The terms page is
 * opened as the "tos" section of HomeRootActivity, and the other two through
 * RootingPrivacyActivity. Each case runs against a local ShopBackend, and the HTML the page's
 * WebView received is read through Robolectric's ShadowWebView.
 */
package com.obvizo.v2.core.commerce.policy.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.policy.activities.RootingPrivacyActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.ouacom.fosodexo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import shopbackend.ShopBackend;

// The policy pages: the shop's texts, from its store infos, in the policy template
@RunWith(RobolectricTestRunner.class)
public class CommercePolicyFragmentTest {

	@Before
	public void setUp() throws Exception {
		System.setProperty("shop.backend", "http://127.0.0.1:" + ShopBackend.start(0));
		// the store infos of a fresh start
		CommerceRepository.getInstance().resetData();
	}

	@After
	public void tearDown() {
		ShopBackend.stop();
	}

	/**
	 * Polls up to 500 times 10 ms, about five seconds, for a loadDataWithBaseURL call on the
	 * page's WebView, and returns the HTML passed to it.
	 */
	private static String awaitPage(Activity activity) throws InterruptedException {
		ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.webview));
		for (int i = 0; i < 500 && webView.getLastLoadDataWithBaseURL() == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		// Fails when the page never loaded any data.
		assertNotNull(webView.getLastLoadDataWithBaseURL());
		return webView.getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void theTermsPrivacyAndRefundPagesShowTheShopTexts() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeRootActivity.class).putExtra("sectionId", "tos");
		HomeRootActivity home = Robolectric.buildActivity(HomeRootActivity.class, intent).setup().visible().get();
		String terms = awaitPage(home);
		// Checks the start of the page only: the title paragraph, then the content block with the
		// shop's text.
		assertTrue(terms.contains("<p class=\"title\">Terms of service</p><div class=\"content\"><h2>Terms of service</h2><p>Orders are accepted once paid."));

		String[][] pages = {
				{"PRIVACY", "<p class=\"title\">Privacy policy</p><div class=\"content\"><h2>Privacy policy</h2><p>We keep your name"},
				{"REFUND", "<p class=\"title\">Refund policy</p><div class=\"content\"><h2>Refund policy</h2><p>Items can be returned within 30 days"}};
		for (String[] page : pages) {
			// startActivity is only recorded under Robolectric, so the recorded intent is fetched
			// and the policy activity is built from it.
			RootingPrivacyActivity.startActivity(home, RootingPrivacyActivity.PolicyFragmentType.valueOf(page[0]));
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(RootingPrivacyActivity.class.getName(), next.getComponent().getClassName());
			Activity policy = Robolectric.buildActivity(RootingPrivacyActivity.class, next).setup().visible().get();
			assertTrue(awaitPage(policy).contains(page[1]));
		}
	}
}
