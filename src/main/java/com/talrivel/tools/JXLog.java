/*
 * Sends error-level log lines straight to android.util.Log.e.
 */
package com.talrivel.tools;

import android.util.Log;

public class JXLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
