/*
 * Part of the Google Sign-In stand-in (see GoogleSignIn).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** The sign-in screen's intent, asking for what the options request. */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra("requestId", options.requestId).putExtra("requestEmail", options.requestEmail);
    }
}
