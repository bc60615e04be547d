/*
 * An IntentService whose work happens in onCreate: when the commerce API is enabled, it has
 * CommerceCacheManager initialise the preload sections. The static startService triggers this
 * using the application context. onHandleIntent does nothing, so the service stops once the queued
 * intent is handled.
 */
package com.obvizo.v2.core.commerce.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.commerce.data.CommerceCacheManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;

public class CommercePreloadService extends IntentService {

	public CommercePreloadService() {
		super("CommercePreloadService");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// onCreate runs only when a new service instance is created, so calls to startService
		// while an instance is alive do not repeat the preload.
		if(GBApiUserManager.isCommerceAPI()) {
			CommerceCacheManager.getInstance().initPreloadSections();
		}
	}

	@Override
	public IBinder onBind(final Intent arg0) {
		return null;
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
	}
	
	public static void startService() {
		final Context context = GBApplication.getAppContext();
		final Intent input = new Intent(context, CommercePreloadService.class);
		context.startService(input);
	}
}
