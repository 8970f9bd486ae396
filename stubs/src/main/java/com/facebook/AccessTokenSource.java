/*
 * Part of the Facebook stand-in (see AccessToken): where a token came from.
 */
package com.facebook;

public enum AccessTokenSource {
    WEB_VIEW
}
