// A stand-in, in stubs/, for the SDKs of the ad networks the app shows ads of (AdMob, DFP, Mobfox, Smaato, Swelen,
// Cheetah "mobpartner" and the internal campaigns): ad services can't be had here and are not rebuilt. It answers every
// ad request at once, on the device, with an ad of its own plain data: a title, a text and a picture (a plain coloured
// bitmap), no network. A banner comes as a view of the size asked; a native ad as its data. A request with no ad unit
// fails, as the SDKs' do.
package adstandin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdNetworkStandIn {

	public interface BannerListener {
		void onBannerLoaded(View banner);

		void onBannerFailed(String error);
	}

	// An ad's content: what a native ad shows, and what a banner is made of
	public static final class Ad {
		public final String title;
		public final String text;
		public final String callToAction;
		public final Bitmap image;
		public final String clickUrl;

		private Ad(String network, String adUnitId) {
			title = "Sponsored by " + network;
			text = "A sample ad of the unit " + adUnitId;
			callToAction = "Learn more";
			image = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
			image.eraseColor(colour(network));
			clickUrl = "https://ads.example/" + network + "/" + adUnitId;
		}

		// The views open the ad's page when clicked
		public void registerViewForClick(View... views) {
			for (View view : views) {
				view.setOnClickListener(v -> v.getContext().startActivity(
						new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
			}
		}
	}

	private AdNetworkStandIn() {
	}

	/**
	 * A banner of widthDp x heightDp of the network's ad unit, given to the listener on the main thread
	 */
	public static void loadBanner(final Context context, final String network, final String adUnitId, final int widthDp, final int heightDp,
			final BannerListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (adUnitId == null || adUnitId.isEmpty()) {
				listener.onBannerFailed("No ad unit for " + network);
				return;
			}
			listener.onBannerLoaded(bannerView(context, new Ad(network, adUnitId), widthDp, heightDp));
		});
	}

	// The native ad of the network's ad unit; null without an ad unit
	public static Ad loadNativeAd(String network, String adUnitId) {
		return adUnitId == null || adUnitId.isEmpty() ? null : new Ad(network, adUnitId);
	}

	private static View bannerView(Context context, Ad ad, int widthDp, int heightDp) {
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout banner = new LinearLayout(context);
		banner.setOrientation(heightDp >= 2 * widthDp / 3 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		banner.setGravity(Gravity.CENTER);
		banner.setBackgroundColor(Color.WHITE);
		banner.setLayoutParams(new ViewGroup.LayoutParams(Math.round(widthDp * density), Math.round(heightDp * density)));

		ImageView image = new ImageView(context);
		image.setImageBitmap(ad.image);
		int imageSize = Math.round(Math.min(heightDp, 120) * density * 0.8f);
		banner.addView(image, new LinearLayout.LayoutParams(imageSize, imageSize));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(Math.round(8 * density), 0, 0, 0);
		TextView title = new TextView(context);
		title.setText(ad.title);
		title.setTextColor(Color.BLACK);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		texts.addView(title);
		TextView text = new TextView(context);
		text.setText(ad.text);
		text.setTextColor(Color.DKGRAY);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		texts.addView(text);
		banner.addView(texts);

		ad.registerViewForClick(banner);
		return banner;
	}

	private static int colour(String network) {
		int[] palette = {0xFFE57373, 0xFF64B5F6, 0xFF81C784, 0xFFFFB74D, 0xFFBA68C8, 0xFF4DB6AC, 0xFFA1887F};
		return palette[Math.floorMod(network.hashCode(), palette.length)];
	}
}
