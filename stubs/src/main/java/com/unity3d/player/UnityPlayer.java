/*
 * Stand-in for the Unity engine, which loads this SDK: the SDK only sends it messages, and each is
 * logged here as one line under the tag UnityPlayer: "object method message".
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    /**
     * Only logs, unlike Unity, which calls method with msg on the GameObject named obj.
     */
    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.i("UnityPlayer", obj + " " + method + " " + msg);
    }
}
