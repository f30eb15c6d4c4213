// Stand-in for the G&D HCE push client's HcePushService (com.gieseckedevrient.android.pushclient), an outside SDK
// that can't be had. LoadingActivity only starts it; this plain service does nothing and stops itself.
package com.gieseckedevrient.android.pushclient;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HcePushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
