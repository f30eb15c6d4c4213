/*
 * Drives the Baidu location SDK on demand and reports results through the nested LocationListener
 * interface. startLocation stops any earlier client, hands the new one to beforeLocation,
 * registers the SDK callback, sets options and starts it. Each non-null fix is written to the
 * static longitude and latitude fields, which every instance shares, before afterLocation runs.
 */
package com.tellanix.m.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.tellanix.m.log.LogUtils;

/**
 * Description:百度定位工具
 */
public class LocationUtil {


    private Context context;
    private LocationClient mLocClient;
    /**
     * Hold the last successful fix and stay 0.0 until the first one arrives.
     */
    public static double longitude;
    public static double latitude;


    public LocationUtil(Context context) {
        this.context=context;
    }

    public void startLocation(final LocationListener listener) {


        // Each call stops any earlier client, then creates a new one and overwrites mLocClient.
        // stopLaction only reaches the client from the most recent call.
        stopLaction();
        mLocClient = new LocationClient(context);//声明LocationClient类

        // Runs before the SDK listener and options are set, while the client is not yet started.
        listener.beforeLocation(mLocClient);

        mLocClient.registerLocationListener(new BDLocationListener() {


            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // A null result reports failure and leaves the static coordinates at their
                // previous values.
                if (bdLocation==null){
                    LogUtils.debug("LocationUtil","定位失败!");
                    listener.locationFailed();
                }else {
                    longitude=bdLocation.getLongitude();
                    latitude= bdLocation.getLatitude();
                    listener.afterLocation(mLocClient,bdLocation);
                }
            }

            // Not marked @Override: a non-null result stops the client, and null reports failure.
            public void onReceivePoi(BDLocation bdLocation) {
                if (bdLocation == null) {
                    listener.locationFailed();
                } else {
                    mLocClient.stop();
                }
            }

        });


        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//开启gps
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        option.setAddrType("all");//需要地址信息
        // A 1000 ms scan span asks for repeated fixes, so afterLocation may run many times until
        // stopLaction.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        mLocClient.requestLocation();
    }


    /**
     * 停止定位
     */
    public void stopLaction() {
        if (mLocClient != null) {
            mLocClient.stop();
        }
    }


    public interface LocationListener {
        public void afterLocation(LocationClient locationClient, BDLocation bdLocation);

        public void locationFailed();

        public void beforeLocation(LocationClient locationClient);

    }
}
