/*
 * Adds fixed headers and the stored cookie to every outgoing OkHttp request, then saves any
 * Set-Cookie values from the response into the shared CookieCenter so that later requests send
 * them back. The request and response, with their headers, are logged at debug level around the
 * network call.
 */
package com.tellanix.m.http.retrofitUtil;

import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.http.bean.CookieCenter;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.DeviceUtils;

import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CookieInterceptor implements Interceptor {
    private final static String TAG = "CookieInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request.Builder requestBuilder = chain.request().newBuilder();
        requestBuilder.header("Connection", "Keep-Alive");
        requestBuilder.header("Accept", "text/html,application/xhtml+xml,application/xml;*/*");
        // User-Agent joins the device identifier from DeviceUtils and the application-wide agent
        // string with a "|" between them.
        requestBuilder.header("User-Agent", DeviceUtils.getIMEI() + "|" + BaseApplication.userAgent);

        String cookie = CookieCenter.getInstance().getCookie();
        // With no stored cookie, the Cookie header is left as the incoming request had it.
        if (null != cookie) {
            requestBuilder.header("Cookie", cookie);
        }


        Request request = requestBuilder.build();
        //=================日志输出================
        LogUtils.debug(TAG, "++++++++++");
        LogUtils.debug(TAG, request + "\n" + request.headers());
        //=================日志输出================
        Response response = chain.proceed(request);
        List<String> headers = response.headers("Set-Cookie");

        // Several Set-Cookie headers are joined into one string that replaces the stored cookie;
        // for example "a=1" and "b=2" become "a=1; b=2". A response without the header leaves the
        // stored value unchanged.
        if (null != headers && headers.size() > 0) {
            CookieCenter.getInstance().setCookie(TextUtils.join("; ", headers));
        }

        //=================日志输出================
        LogUtils.debug(TAG, "----------");
        LogUtils.debug(TAG, response + "\n" + response.headers());
        LogUtils.debug(TAG, "++++++++++");
        //=================日志输出================
        return response;
    }

}
