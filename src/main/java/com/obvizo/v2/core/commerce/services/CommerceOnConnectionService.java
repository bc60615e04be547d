/*
 * When started and the commerce API is enabled, this service asks the shared CommerceRepository to
 * resend data stored offline to the server. It returns the superclass start mode unchanged and
 * refuses binding.
 */
package com.obvizo.v2.core.commerce.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.users.data.GBApiUserManager;

public class CommerceOnConnectionService extends Service {

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        int result = super.onStartCommand(intent, flags, startId);
        if(GBApiUserManager.isCommerceAPI()) {
            //Re-send data
            CommerceRepository.getInstance().updateServerWithOfflineData();
        }
        return result;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }
}
