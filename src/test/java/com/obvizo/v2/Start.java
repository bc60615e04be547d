package com.obvizo.v2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import com.obvizo.v2.core.data.focalpoint.FocalPointImagesManager;
import com.obvizo.v2.core.data.focalpoint.data.GBFocalPointImage;
import com.obvizo.v2.data.Settings;

import java.io.File;
import java.io.FileOutputStream;

import shopbackend.ShopBackend;

// The README's start command (not a test: surefire leaves it out unless named with -Dtest=Start).
// It starts the backend replacement (stubs/backend) on a free port and points the app at it (shop.backend);
// then, as Android does, the manifest's launcher activity; it prints the texts on its screen and saves target/start.png.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class Start {

	// Before the application is created: its start fetches the focal points and preloads the catalog
	@BeforeClass
	public static void startBackend() throws Exception {
		// Port 0 lets the backend take a free port, and the property carries the one it took.
		System.setProperty("shop.backend", "http://127.0.0.1:" + ShopBackend.start(0));
	}

	@AfterClass
	public static void stopBackend() {
		ShopBackend.stop();
	}

	@Test
	public void start() throws Exception {
		// The manifest's launcher intent; a null intent here means no launcher activity.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// setup() runs create, start and resume; visible() attaches the window so the decor view
		// is laid out and has a size.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
		// Runs the tasks posted to the main thread before the screen is read.
		ShadowLooper.idleMainLooper();

		View root = activity.getWindow().getDecorView();
		System.out.println("== " + launcher.getName());
		printTexts(root);
		// createBitmap throws on a zero width or height, which an unlaid-out decor view would
		// give.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen saved to " + png.getAbsolutePath());

		// The focal-point images of the settings, which the application's start fetches from the backend
		for (String id : Settings.getFocalPointImageIdsFromJson(Settings.getGbsettings())) {
			GBFocalPointImage image = null;
			// Polls up to 250 × 20 ms = 5 s, stopping once the image data is there.
			for (int i = 0; i < 250 && (image == null || image.getImageData() == null); i++) {
				Thread.sleep(20);
				image = FocalPointImagesManager.getInstance().getFocalPointImage(id, true);
			}
			// A missing image is only printed; the run does not fail on it.
			System.out.println("== focal point " + id + (image != null && image.getImageData() != null ? ": fetched" : ": not fetched"));
		}
	}

	private static void printTexts(View view) {
		// A hidden view's whole subtree is left out.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
