/*
 * Part of the Facebook stand-in (see AccessToken): the answer to a login.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
