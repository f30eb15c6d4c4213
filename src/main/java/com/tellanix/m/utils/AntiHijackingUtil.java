/*
 * Decides whether the foreground app is this app or a system app, and shows a custom long toast
 * when it is neither. checkActivity adds system package names to safeApps and finds the foreground
 * package. On Lollipop and newer it gets that package from getCurrentPkgName; on older versions it
 * uses the top running task. getCurrentPkgName reads the processState field of the running-process
 * info by reflection to choose the foreground process.
 */
package com.tellanix.m.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.tellanix.m.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AntiHijackingUtil {
    public static final String TAG = "AntiHijackingUtil";


    /**
     * Filled on each checkActivity call and never cleared, so it keeps every system package added
     * by earlier calls.
     */
    private static List<String> safeApps = new ArrayList<>();

    public static boolean checkActivity(Context context) {
        List<ApplicationInfo> applications = context.getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

        // 系统应用视为安全应用
        for (ApplicationInfo info : applications) {
            // An app counts as a system app when the FLAG_SYSTEM bit is set in its flags.
            if ((info.flags & info.FLAG_SYSTEM) != 0) {
                safeApps.add(info.packageName);
            }
        }

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        String currentPkgName = null;
        // From Lollipop on, the foreground package comes from the process list. Older versions
        // read the top activity of the most recent task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            currentPkgName = getCurrentPkgName(context);
        } else {
            if (activityManager != null) {
                ActivityManager.RunningTaskInfo runningTask = activityManager
                        .getRunningTasks(1).get(0);
                ComponentName componentName = runningTask.topActivity;
                currentPkgName = componentName.getPackageName();
            }
        }
        boolean flag = false;
        // The result is true when the foreground name is this app's package or any safe package. A
        // null name gives false and shows the toast.
        if (currentPkgName != null) {
            if (currentPkgName.equals(context.getPackageName())) {
                flag = true;
            }
            for (String packName : safeApps) {
                if (packName.equals(currentPkgName)) {
                    flag = true;
                }
            }
        }
        if (!flag) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The toast uses the view_toast layout and is attached to the application context.
            View layout = inflater.inflate(R.layout.view_toast, null);
            Toast toast = new Toast(context.getApplicationContext());

            toast.setView(layout);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }

        return flag;
    }

    public static String getCurrentPkgName(Context context) {
        Field processState = null;

        try {
            // If the reflective lookup fails, processState stays null, and the reads below are
            // caught instead of matching.
            processState = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        ActivityManager.RunningAppProcessInfo currentInfo = null;
        Integer state = null;
        List<ActivityManager.RunningAppProcessInfo> appList = am
                .getRunningAppProcesses();

        // 查找处于前台且 processState 为 2 的进程
        for (int i = 0; i < appList.size(); i++) {
            ActivityManager.RunningAppProcessInfo app = appList.get(i);
            if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                try {
                    state = processState.getInt(app);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (state != null && state == 2) {
                    currentInfo = app;
                    break;
                }
            }
        }
        return currentInfo != null ? currentInfo.processName : null;
    }
}
