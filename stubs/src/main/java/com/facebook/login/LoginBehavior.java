/*
 * Part of the Facebook stand-in (see com.facebook.AccessToken).
 */
package com.facebook.login;

/**
 * Only this value; the real enum has more.
 */
public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
