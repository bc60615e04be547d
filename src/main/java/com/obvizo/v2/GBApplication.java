package com.obvizo.v2;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

public class GBApplication extends Application {

	private static GBApplication sInstance;
	private static int sStartedActivitiesCounter = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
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
