/*
 * Keeps a started, sticky background service alive while the card emulation client is running, and
 * publishes the running instance through a static field so HceManager can stop it later. Creation,
 * start, stop, destruction and getInstance all synchronize on the class object, so they never
 * interleave. Each start request asks the shared HceManager for a running client, which may start
 * the client; failures are only logged.
 */
package com.tellanix.m.biz.hce;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * HCE服务
 *
 */
public class HceClientService extends Service
{
    /**
     * 日志TAG
     */
    private static final String TAG = "CpClientService";

    /**
     * HceManager对象
     */
    private HceManager hceManager;

    /**
     * HceClientService实例（单例模式）
     */
    private static HceClientService instance;

    /**
     * 获取HceClientService实例
     *
     * @return HceClientService实例
     */
    public static HceClientService getInstance()
    {
        // Returns the instance published by onCreate, or null before creation and after onDestroy.
        synchronized (HceClientService.class)
        {
            Log.v(TAG, "getInstance()" + (instance == null ? " instance is null" : ""));
            return instance;
        }
    }

    /**
     * 停止HCE支付的服务，stopSelf以后，onDestroy
     */
    public void stop()
    {
        synchronized (HceClientService.class)
        {
            Log.v(TAG, "stop() begin.");
            // stopSelf only requests the stop; the instance is cleared later, when onDestroy runs.
            stopSelf();
            Log.v(TAG, "stop() end.");
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding is not supported; the service is only ever started.
        return null;
    }

    @Override
    public void onCreate()
    {
        synchronized (HceClientService.class)
        {
            Log.v(TAG, "onCreate()");
            super.onCreate();

            // The instance is published here and cleared in onDestroy under the same class lock,
            // so getInstance returns null whenever the service is not created.
            instance = this;
            hceManager = HceManager.getInstance();
            Log.v(TAG, "onCreate() end");
        }
    }


    @Override
    public void onDestroy()
    {
        synchronized (HceClientService.class)
        {
            Log.v(TAG, "onDestroy() begin");
            super.onDestroy();

            instance = null;
            hceManager = null;

            Log.v(TAG, "onDestroy() end");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        synchronized (HceClientService.class)
        {
            Log.v(TAG, "onStartCommand() begin. start id: " + startId + ", intent: " + intent);
            try
            {
                // The returned client is discarded; the call is made for its side effect of
                // starting a client that is initialized but not ready.
                hceManager.getRunningCpClient();
            }
            catch (Exception e)
            {
                Log.e(TAG, "onStartCommand() could not start the CP Client. Exception: " + e);
            }

            Log.v(TAG, "onStartCommand() end.");
            // START_STICKY asks the system to recreate the service after it is killed, in which
            // case onStartCommand may receive a null intent.
            return Service.START_STICKY;
        }
    }
}
