package com.tellanix.m.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.tellanix.m.log.LogUtils;

/**
 * Description: 动态权限申请工具
 */
public class PermissionUtil {
    private static final String TAG = "PermissionUtil";

    /**
     * 判断一系列权限是否都得到授权
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before API 23 (Android 6.0 Marshmallow), permissions were granted when the user installed the app
            // The normal permissions which can be listed in AndroidManifest.xml don't need to be requested in runtime.
            LogUtils.debug(TAG, "hasPermissions: API version < M, returning true by default");
            return true;
        }

        // An empty permission list returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission
                    (context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请权限
     */
    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        // The outcome arrives in the activity's onRequestPermissionsResult under requestCode.
        // Nothing is returned here.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

}
