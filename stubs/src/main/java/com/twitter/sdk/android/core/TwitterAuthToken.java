/*
 * Part of the Twitter stand-in (see Twitter): a session's token.
 */
package com.twitter.sdk.android.core;

public class TwitterAuthToken {
    public final String token;

    public TwitterAuthToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "token=" + token;
    }
}
