/*
 * Requests runtime permissions and passes the answers on. Requests go out one permission at a time
 * through the activity held by JXSDK. The host activity hands the answers back to
 * onRequestPermissionsResult, which reports each permission separately to the static listener.
 */
package com.talrivel.accountkit.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.talrivel.accountkit.jxsdk.JXSDK;

/**
 * Asks the SDK's activity for runtime permissions; the host activity hands the answers back
 * through onRequestPermissionsResult, which passes each one to the listener.
 */
public class PermissionUtil {
    /**
     * Static and shared by every instance; each initListener call replaces the previous listener.
     */
    private static PermissionUtilListener listener;

    public static boolean hasPermission(String permission) {
        return JXSDK.instance().ctx.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void initListener(PermissionUtilListener permissionUtilListener) {
        listener = permissionUtilListener;
    }

    /**
     * Assumes JXSDK's ctx is an Activity; only one permission is asked for per request.
     */
    public static void RequestPermissions(String permission, int requestCode) {
        ((Activity) JXSDK.instance().ctx).requestPermissions(new String[]{permission}, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // With no listener set, answers are dropped.
        if (listener == null) {
            return;
        }
        Activity activity = (Activity) JXSDK.instance().ctx;
        // Stops at the shorter of the two arrays, so a short results array never goes out of
        // bounds.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            // The rationale flag is read at the time the answer arrives, after the user has
            // already responded.
            listener.onRequestPermissionsResult(requestCode, permissions[i], grantResults[i],
                    activity.shouldShowRequestPermissionRationale(permissions[i]));
        }
    }
}
