/*
 * Part of the Google Sign-In stand-in (see GoogleSignIn): the signed-in account.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;

    GoogleSignInAccount(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
