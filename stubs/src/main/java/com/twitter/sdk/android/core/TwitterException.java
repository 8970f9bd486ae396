/*
 * Part of the Twitter stand-in (see Twitter): a failed call.
 */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
