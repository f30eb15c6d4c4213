// Stand-in for the G&D HCE push client (com.gieseckedevrient.android.pushclient): the push service the app starts at
// launch. It receives no pushes; it only runs as a started service until the system stops it.
package com.gieseckedevrient.android.pushclient;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HcePushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
