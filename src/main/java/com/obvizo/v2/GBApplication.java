package com.obvizo.v2;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.obvizo.v2.core.commerce.services.CommerceOnConnectionService;
import com.obvizo.v2.core.commerce.services.CommercePreloadService;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.data.focalpoint.FocalPointImagesManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;

public class GBApplication extends Application {

	private static GBApplication sInstance;
	private static int sStartedActivitiesCounter = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;

		// The focal-point images of the settings: the missing ones fetched and cached, the unused ones dropped
		GBThreadPoolExecutor.instance().execute(new Runnable() {
			@Override
			public void run() {
				FocalPointImagesManager.getInstance().fetchSettingsImageIds(Settings.getGbsettings());
			}
		});

		// The shop: its catalog sections preloaded, and the bag changes made offline sent when the connection comes back
		if (GBApiUserManager.isCommerceAPI()) {
			CommercePreloadService.startService();
			GBNetworkManager.instance().mHasNetworkConnectionLiveData.observeForever(new Observer<Boolean>() {
				private Boolean mWasConnected;

				@Override
				public void onChanged(Boolean isConnected) {
					if (Boolean.TRUE.equals(isConnected) && Boolean.FALSE.equals(mWasConnected)) {
						startService(new Intent(GBApplication.this, CommerceOnConnectionService.class));
					}
					mWasConnected = isConnected;
				}
			});
		}
	}

	public static Context getAppContext() {
		return sInstance.getApplicationContext();
	}

	public static Resources getAppResources() {
		return sInstance.getResources();
	}

	// The app is not run inside a sandbox (preview) app: no prefix for its files and preferences
	public static boolean isSandboxApp() {
		return false;
	}

	public static String getSandboxDirPrefix() {
		return "";
	}

	// Counts the started activities, 0 when the app is in background
	public static void incrementCounter() {
		sStartedActivitiesCounter++;
	}

	public static void decrementCounter() {
		sStartedActivitiesCounter--;
	}

	public static int getCounterStateForBackground() {
		return sStartedActivitiesCounter;
	}
}
