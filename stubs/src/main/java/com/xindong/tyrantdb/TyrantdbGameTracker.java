/*
 * Stand-in for the TyrantDB analytics SDK: each call the SDK makes is logged under the tag
 * TyrantdbGameTracker.
 */
package com.xindong.tyrantdb;

import android.app.Activity;
import android.util.Log;

/**
 * Calls keep no state and send nothing; init logs only appId and channel, leaving version and
 * isDebug unused.
 */
public class TyrantdbGameTracker {
    private static final String TAG = "TyrantdbGameTracker";

    public enum TGTUserType { TGTTypeRegistered }

    public enum TGTUserSex { TGTSexUnknown }

    public static void init(Activity activity, String appId, String channel, String version, boolean isDebug) {
        Log.i(TAG, "init " + appId + " " + channel);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public static void setUser(String userId, TGTUserType userType, TGTUserSex userSex, int age, String userName) {
        Log.i(TAG, "setUser " + userId + " " + userType + " " + userSex + " " + age + " " + userName);
    }

    public static void setServer(String server) {
        Log.i(TAG, "setServer " + server);
    }

    public static void setLevel(int level) {
        Log.i(TAG, "setLevel " + level);
    }
}
