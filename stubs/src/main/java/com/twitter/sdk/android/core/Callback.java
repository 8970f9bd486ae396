/*
 * Part of the Twitter stand-in (see Twitter): the answer to a sign-in.
 */
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
