/*
 * Camera permission helpers. The check uses the application context, the request goes through a
 * fragment so the answer comes back to that fragment, and a long toast tells the user when the
 * permission is refused.
 */
package com.obvizo.v2.core.common.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obvizo.v2.GBApplication;

public class PermissionsUtils {

	// The request code that the fragment gets back in onRequestPermissionsResult
	private static final int CAMERA_PERMISSION_REQUEST_CODE = 0;

	private static final String CAMERA_PERMISSION_DENIED_TEXT = "The camera permission is needed to scan a card.";

	public static boolean isCameraPermissionGranted() {
		return ContextCompat.checkSelfPermission(GBApplication.getAppContext(), Manifest.permission.CAMERA)
				== PackageManager.PERMISSION_GRANTED;
	}

	@SuppressWarnings("deprecation")
	public static void requestCameraPermissionFromFragment(Fragment fragment) {
		// Fragment.requestPermissions is deprecated, hence the suppression; the answer arrives
		// with code 0.
		fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
	}

	public static void showToastForCameraPermission() {
		// The text is a fixed English string, not a resource, so it shows the same in every
		// locale.
		Toast.makeText(GBApplication.getAppContext(), CAMERA_PERMISSION_DENIED_TEXT, Toast.LENGTH_LONG).show();
	}
}
