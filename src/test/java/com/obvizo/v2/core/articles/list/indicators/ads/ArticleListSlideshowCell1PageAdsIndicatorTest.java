/*
 * Checks that the indicator builds a slideshow page from a native ad: it fills the title,
 * subtitle, call to action and picture, and a click on the call to action starts a VIEW intent.
 * The test calls getViewCell, wraps the page in a holder, then calls initCell and refreshCell
 * before the page is attached to the activity.
 */
package com.obvizo.v2.core.articles.list.indicators.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.articles.list.views.ArticleListSlideshowCell1Page;
import com.obvizo.v2.data.ads.GBNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adstandin.AdNetworkStandIn;

// The native ad page of the articles' slideshow (nothing in the app shows it yet): it shows a network's native ad,
// whose call to action opens the ad
@RunWith(RobolectricTestRunner.class)
public class ArticleListSlideshowCell1PageAdsIndicatorTest {

	@Test
	public void thePageShowsTheNativeAdWhoseCallToActionOpensIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArticleListSlideshowCell1PageAdsIndicator indicator =
				new ArticleListSlideshowCell1PageAdsIndicator(new GBNativeAd(AdNetworkStandIn.loadNativeAd("admob", "admob-native")));
		ArticleListSlideshowCell1Page page = indicator.getViewCell(activity, null);
		GBRecyclerViewHolder<ArticleListSlideshowCell1Page> holder = new GBRecyclerViewHolder<>(page);
		ArticleListSlideshowCell1Page.ArticleListSlideshowCell1PageUIParameters params = indicator.getUIParameters("home");
		indicator.initCell(holder, params);
		// The item passed is null, so the texts checked below can only come from the ad given to
		// the indicator's constructor.
		indicator.refreshCell(holder, null, params, 0, 1);
		activity.setContentView(page);

		// The expected title carries the network name passed to loadNativeAd.
		assertEquals("Sponsored by admob", page.getTitleTextView().getText().toString());
		assertEquals("Sponsored", page.getSubtitleTextView().getText().toString());
		assertEquals(View.VISIBLE, page.getCtaView().getVisibility());
		assertEquals("Learn more", page.getCtaView().getText().toString());
		// A drawable here shows that the ad's picture reached the slideshow image, as
		// GBNativeAd.registerViewForClick sets it for an ImageView.
		assertNotNull(((ImageView) page.getSlideshowImage()).getDrawable());

		page.getCtaView().performClick();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		// The URL carries the network and ad unit passed to loadNativeAd above.
		assertEquals("https://ads.example/admob/admob-native", opened.getDataString());
	}
}
