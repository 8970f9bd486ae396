/*
 * Stand-in for the Twitter SDK, which can't be had here: sign-in screens and the tweet composer
 * are intents started by the SDK (see TwitterAuthClient and ComposerActivity).
 */
package com.twitter.sdk.android.core;

import android.content.Context;
import android.util.Log;

public class Twitter {
    /**
     * Only logs; the real call sets up the SDK.
     */
    public static void initialize(Context context) {
        Log.i("Twitter", "initialize");
    }
}
