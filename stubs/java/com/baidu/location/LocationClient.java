// Stand-in for the Baidu location SDK (com.baidu.location): a location client whose fix comes from a setting, not
// from GPS or network. The system properties location.latitude, location.longitude (bd09ll) and location.city give
// it; by default the centre of Beijing. Fixes are delivered on the main thread while the client is started, once,
// then every scanSpan ms when the option sets a span of 1000 ms or more (as the real client does).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentFix();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(deliver);
        }
    }

    public void requestLocation() {
        if (started) {
            handler.removeCallbacks(deliver);
            handler.post(deliver);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    private static BDLocation currentFix() {
        double latitude = Double.parseDouble(System.getProperty("location.latitude", "39.915"));
        double longitude = Double.parseDouble(System.getProperty("location.longitude", "116.404"));
        return new BDLocation(latitude, longitude, System.getProperty("location.city", "北京市"));
    }
}
