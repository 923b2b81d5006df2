package com.brimemex.myprivatesocial.Utility;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Tells whether a service is running, by its fully-qualified class name. Any error, such as a null
 * context, gives false.
 */
public class ServiceUtility {

    public static boolean isServiceRunning(Context context, String serviceClassName) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
                if (service.service.getClassName().equals(serviceClassName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
