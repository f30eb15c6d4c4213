/*
 * Application subclass that records itself in the static g_MainApp during onCreate, so getInstance
 * returns the running application; before onCreate runs it returns null.
 */
package com.ixlevia.landevio.modulelivedetect;

import android.app.Application;
import android.os.Handler;

public class MainApp extends Application {

    private final String TAG = MainApp.class.getSimpleName();
    private Handler mHandler = new Handler();
    public static MainApp g_MainApp;

    public static MainApp getInstance() {
        return g_MainApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        g_MainApp = this;

    }

    @Override
    public void onTerminate(){
        super.onTerminate();

    }

}
